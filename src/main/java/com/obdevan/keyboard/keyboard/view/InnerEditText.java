package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 키보드 안(오버레이 검색창)에 있는 입력창. 이 키보드가 직접 글자를 넣으므로 다른 입력기를 띄우지 않는다.
 */
public class InnerEditText extends AppCompatEditText {

    public InnerEditText(Context context) {
        super(context);
        setShowSoftInputOnFocus(false);
    }

    public InnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }

    public InnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowSoftInputOnFocus(false);
    }
}
