package com.obdevan.keyboard.keyboard.input;

/**
 * What the keyboard has typed into the current editor and not yet committed (the composing
 * text). A new session starts each time the input view is shown.
 */
public class InputSession {

    private static InputSession instance;

    private final StringBuilder composing = new StringBuilder();

    public static synchronized InputSession getInstance() {
        if (instance == null) {
            instance = new InputSession();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public boolean isComposing() {
        return composing.length() > 0;
    }

    public void setComposing(CharSequence text) {
        composing.setLength(0);
        if (text != null) {
            composing.append(text);
        }
    }
}
