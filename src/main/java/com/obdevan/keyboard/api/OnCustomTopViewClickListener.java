package com.obdevan.keyboard.api;

public interface OnCustomTopViewClickListener {
    void onClick();
}
