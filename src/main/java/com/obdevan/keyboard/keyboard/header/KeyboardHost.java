package com.obdevan.keyboard.keyboard.header;

/**
 * The keyboard that shows a KeyboardHeader.
 */
public interface KeyboardHost {
    /**
     * Builds the header view again from its KeyboardHeader.
     */
    void changeHeaderView();
}
