package com.obdevan.keyboard.activity.view.colorpickerview.listeners;

import com.obdevan.keyboard.activity.view.colorpickerview.ColorEnvelope;

public interface ColorSelectListener {
    /**
     * @param fromUser true when the user touched the wheel, false for changes made in code
     */
    void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser);
}
