/*
 * Hosts a Modal's content view as a full-size child and paints the modal's bgColor behind it. show
 * adds the content view and then fires the modal's attached listener. hide removes every child,
 * fires the dismiss listener and forgets the modal.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyboardModalContainer extends FrameLayout {
    /**
     * Set and read only by callers; show and hide leave it unchanged.
     */
    private int modalId = 0;
    private Modal modal;

    public KeyboardModalContainer(@NonNull Context context) {
        this(context, null);
    }

    public KeyboardModalContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardModalContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getModalId() {
        return modalId;
    }

    public void hide() {
        removeAllViews();
        // The dismiss listener runs after the views are removed. modal is nulled afterwards, so a
        // second hide notifies no one.
        if (modal != null && modal.getOnDismissListener() != null) {
            modal.getOnDismissListener().onDismiss(modal);
        }
        modal = null;
    }

    public void setModalId(int modalId) {
        this.modalId = modalId;
    }

    public void show(Modal m) {
        this.modal = m;
        setBackgroundColor(m.bgColor);
        addView(m.getContentView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (modal != null && modal.getOnAttachedListener() != null) {
            modal.getOnAttachedListener().onAttached(modal);
        }
    }
}
