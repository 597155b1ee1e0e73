package com.obdevan.keyboard.keyboard.theme;

/**
 * 사용자가 고른 키 색상. 값은 "#AARRGGBB" 또는 "@color/..." 문자열이며, 비어 있으면 테마 기본값을 쓴다.
 */
public class KeyDescript {
    public String textColor;
    public String longPressTextColor;
    public String bgColorNormal;
    public String bgColorPressed;

    public KeyDescript copy() {
        KeyDescript out = new KeyDescript();
        out.textColor = textColor;
        out.longPressTextColor = longPressTextColor;
        out.bgColorNormal = bgColorNormal;
        out.bgColorPressed = bgColorPressed;
        return out;
    }
}
