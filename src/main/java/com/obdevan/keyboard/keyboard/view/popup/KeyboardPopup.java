package com.obdevan.keyboard.keyboard.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 키보드 위에 띄우는 팝업 창. 바깥을 누르면 닫힌다.
 */
public class KeyboardPopup extends PopupWindow {

    private final Context context;

    public KeyboardPopup(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    /**
     * content 를 parent 넓이로 parent 아래쪽에 맞춰 띄운다. (한손 모드 안내 등 모달 내용)
     */
    public void showOneHandPopup(ViewGroup parent, View content) {
        int width = parent.getWidth();
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
        setContentView(content);
        setWidth(width);
        setHeight(content.getMeasuredHeight());

        int[] location = new int[2];
        parent.getLocationInWindow(location);
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, location[0], location[1] + parent.getHeight() - content.getMeasuredHeight());
    }

    /**
     * anchor 와 같은 자리, 같은 크기의 투명한 창을 띄워 anchor 를 누르는 것을 받는다. 누르면 listener 를 부른다.
     */
    public void showPopupView(ViewGroup anchor, View.OnClickListener listener) {
        View touchArea = new View(context);
        touchArea.setOnClickListener(listener);
        setContentView(touchArea);
        setWidth(anchor.getWidth());
        setHeight(anchor.getHeight());

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
    }

    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
