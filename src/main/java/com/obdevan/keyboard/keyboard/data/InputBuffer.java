/*
 * Holds one batch of pending editor work: text to send, a count of characters to delete before
 * sending it, the composing text, and a flag asking for the composition to be cleared. copy gives
 * an independent snapshot and reset returns all four to their empty state.
 */
package com.obdevan.keyboard.keyboard.data;

public class InputBuffer {
    public StringBuilder mSendString = new StringBuilder();
    public int mDeleteBefoerSendString = 0;
    public StringBuilder mComposition = new StringBuilder();
    private boolean shouldClearComposition;

    public InputBuffer() {
        reset();
    }

    public InputBuffer copy() {
        InputBuffer obj = new InputBuffer();

        obj.mDeleteBefoerSendString = mDeleteBefoerSendString;
        obj.shouldClearComposition = shouldClearComposition;
        obj.mSendString.append(mSendString.toString());
        obj.mComposition.append(mComposition.toString());

        return obj;
    }

    public boolean isEmpty() {
        // A pending clear flag alone, with no text and no deletions, still makes the buffer count
        // as non-empty.
        return (mSendString.length() < 1 && mComposition.length() < 1 && mDeleteBefoerSendString < 1 && !shouldClearComposition);
    }

    public void reset() {
        mSendString.setLength(0);
        mComposition.setLength(0);
        mDeleteBefoerSendString = 0;
        shouldClearComposition = false;
    }

    public void setShouldClearComposition(boolean value) {
        shouldClearComposition = value;
    }
}
