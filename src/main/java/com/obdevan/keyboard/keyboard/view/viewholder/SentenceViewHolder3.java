/*
 * Abstract base for sentence-input holders: it stores an anchor view given alongside the holder's
 * own view, plus a key event handler and a completion listener for subclasses to use.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.view.View;

import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;

public abstract class SentenceViewHolder3 extends BaseViewHolder
{
    protected SentenceCompletedListener sentenceListener;
    protected KeyboardBodyView.KeyEventListener keyHandler;
    protected View anchorView;

    public interface SentenceCompletedListener
    {
        void onSentenceInputed();
    }

    public SentenceViewHolder3(View anchor, View view)
    {
        super(view);
        this.anchorView = anchor;
    }

    /**
     * Setters only replace the stored references; subclasses read the protected fields directly.
     */
    public void setKeyboardViewHandler(KeyboardBodyView.KeyEventListener keyHandler)
    {
        this.keyHandler = keyHandler;
    }

    public void setOnSentenceCompletedListener(SentenceCompletedListener listener)
    {
        this.sentenceListener = listener;
    }
}
