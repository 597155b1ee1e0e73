package com.obdevan.keyboard.api;

public interface OnCustomSettingClickListener {
    void onCustomSettingClick(CustomSettingItem item);
}
