package com.obdevan.keyboard.keyboard.automata;

import java.util.ArrayList;

/**
 * The jamo being composed, one block per syllable. Empty blocks only ever stand at the end.
 */
public class JamoBlockBuffer {
    private final ArrayList<ArrayList<Jamo>> blocks = new ArrayList<>();

    private ArrayList<Jamo> lastBlock() {
        if (blocks.isEmpty()) blocks.add(new ArrayList<Jamo>());
        return blocks.get(blocks.size() - 1);
    }

    /**
     * Adds the jamo to the last block; null entries are skipped.
     */
    public void append(Jamo... jamos) {
        ArrayList<Jamo> block = lastBlock();
        for (Jamo jamo : jamos) {
            if (jamo != null) block.add(jamo);
        }
    }

    public void clear() {
        blocks.clear();
    }

    public void clearAndSet(Jamo jamo) {
        clear();
        append(jamo);
    }

    /**
     * All blocks written as syllables.
     */
    public String getComposing() {
        StringBuilder sb = new StringBuilder();
        for (ArrayList<Jamo> block : blocks) Jamo.compose(block, sb);
        return sb.toString();
    }

    /**
     * The last jamo of the last block, or null when that block is empty.
     */
    public Jamo getLast() {
        ArrayList<Jamo> block = lastBlock();
        return block.isEmpty() ? null : block.get(block.size() - 1);
    }

    public boolean isComposing() {
        return getBlockCount() > 0;
    }

    public void removeLast() {
        ArrayList<Jamo> block = lastBlock();
        if (!block.isEmpty()) block.remove(block.size() - 1);
    }

    /**
     * A null jamo removes the last one.
     */
    public void replaceLast(Jamo jamo) {
        removeLast();
        append(jamo);
    }

    /**
     * Empties the last block and puts the jamo (if any) in it.
     */
    public void resetLastBlock(Jamo jamo) {
        lastBlock().clear();
        append(jamo);
    }

    public void addNewBlock() {
        blocks.add(new ArrayList<Jamo>());
    }

    public void removeEmptyBlock() {
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (blocks.get(i).isEmpty()) blocks.remove(i);
        }
    }

    /**
     * Drops the last block that holds jamo, keeping an empty one after it for the next input.
     * False when there is none.
     */
    public boolean removeLastBlock() {
        int count = getBlockCount();
        if (count == 0) return false;
        blocks.remove(count - 1);
        if (blocks.size() < count) addNewBlock();
        return true;
    }

    /**
     * Blocks that hold jamo.
     */
    public int getBlockCount() {
        int count = blocks.size();
        while (count > 0 && blocks.get(count - 1).isEmpty()) count--;
        return count;
    }

    public ArrayList<Jamo> getBlockAt(int index) {
        return blocks.get(index);
    }

    /**
     * Fills result with the last maxBlocks syllables as composing text; older blocks are moved to
     * the committed text and dropped.
     */
    public ComposeResult getResultAndResizeQueue(ComposeResult result, int maxBlocks) {
        result.reset();
        while (getBlockCount() > maxBlocks) {
            Jamo.compose(blocks.remove(0), result.mOut);
        }
        result.mComposing.append(getComposing());
        return result;
    }
}
