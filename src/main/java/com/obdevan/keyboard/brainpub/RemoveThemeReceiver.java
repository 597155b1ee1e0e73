package com.obdevan.keyboard.brainpub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Alarm set by RemoveThemeFileService.enqueueWork: hands the file path on to the service. */
public class RemoveThemeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra(RemoveThemeFileService.EXTRA_FILE_PATH);
        if (!TextUtils.isEmpty(path)) {
            RemoveThemeFileService.start(context, path);
        }
    }
}
