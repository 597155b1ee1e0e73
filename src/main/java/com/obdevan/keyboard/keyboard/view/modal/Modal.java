/*
 * Base holder for a keyboard modal: it wraps a content view together with display flags and
 * listeners that a host such as KeyboardModalContainer reads. dismiss does nothing by itself; it
 * asks the ModalOwner set through setModalOwner to hide the modal. The listener setters return
 * this for chaining, while the flag setters return nothing.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.view.View;

import androidx.annotation.NonNull;

public class Modal {
    protected boolean clickable = true;
    /**
     * ARGB value with alpha 0x99 (153 of 255, about 60%) over black.
     */
    public int bgColor = 0x99000000;// modal 바깥 배경 색
    public long modalLength = 0;
    protected boolean showPopupWindow = false;

    private boolean fitKeyboardView = true;
    protected View contentView;
    protected ModalOwner modalOwner = null;
    protected OnDismissListener dismissListener;
    protected OnAttachedListener attachedListener;

    public Modal(@NonNull View contentView) {
        this.contentView = contentView;
    }

    public void dismiss() {
        // Without an owner, dismiss does nothing, so subclasses that call dismiss rely on
        // setModalOwner having been called first.
        if (modalOwner != null) {
            modalOwner.hideModal();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public OnAttachedListener getOnAttachedListener() {
        return attachedListener;
    }

    public OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isFitKeyboardView() {
        return fitKeyboardView;
    }

    public boolean isShowPopupWindow() {
        return showPopupWindow;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setFitKeyboardViewMode(boolean fitKeyboardView) {
        this.fitKeyboardView = fitKeyboardView;
    }

    public void setModalLength(long modalLength) {
        this.modalLength = modalLength;
    }

    public void setModalOwner(ModalOwner modalOwner) {
        this.modalOwner = modalOwner;
    }

    public Modal setOnAttachedListener(OnAttachedListener listener) {
        this.attachedListener = listener;
        return this;
    }

    public Modal setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public void setShowPopupWindow(boolean show) {
        this.showPopupWindow = show;
    }

    /**
     * dismiss 시 modal 을 닫아 주는 소유자
     */
    public interface ModalOwner {
        void hideModal();
    }

    /**
     * KeyboardModalContainer calls this after it has removed the content view.
     */
    public interface OnDismissListener {
        void onDismiss(Modal m);
    }

    /**
     * KeyboardModalContainer calls this right after it adds the content view.
     */
    public interface OnAttachedListener {
        void onAttached(Modal m);
    }
}
