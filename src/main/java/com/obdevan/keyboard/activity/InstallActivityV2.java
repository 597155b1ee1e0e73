package com.obdevan.keyboard.activity;

import android.os.Bundle;

/**
 * The install wizard as started by KbdAPI.installKeyboard and the install notification. The steps
 * are run by InstallBaseActivityV2; this screen gives them their layout: the main view
 * (activity_main) and the activation guide (ll_activate), both hidden until a step shows them.
 */
public class InstallActivityV2 extends InstallBaseActivityV2 {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(themeHelper.layout.get("libkbd_activity_install_v2"));
    }
}
