package com.obdevan.keyboard.keyboard.automata;

/**
 * What one key did to the text: mOut is committed, mComposing replaces the composing region.
 */
public class ComposeResult {
    public final StringBuilder mOut = new StringBuilder();
    public final StringBuilder mComposing = new StringBuilder();

    public void reset() {
        mOut.setLength(0);
        mComposing.setLength(0);
    }

    /**
     * Null parts stay empty.
     */
    public ComposeResult set(String out, String composing) {
        reset();
        if (out != null) mOut.append(out);
        if (composing != null) mComposing.append(composing);
        return this;
    }
}
