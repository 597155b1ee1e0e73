package com.obdevan.keyboard.finead.keyword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks lines at any character, not only between words, so long ad titles fill
 * their lines.
 */
public class CharacterWrapTextView extends TextView {
    private static final char ZERO_WIDTH_SPACE = '\u200B';

    public CharacterWrapTextView(Context context) {
        super(context);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 1) {
            StringBuilder sb = new StringBuilder(text.length() * 2);
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                sb.append(c);
                if (c != ZERO_WIDTH_SPACE && i < text.length() - 1 && !Character.isHighSurrogate(c)) {
                    sb.append(ZERO_WIDTH_SPACE);
                }
            }
            text = sb;
        }
        super.setText(text, type);
    }
}
