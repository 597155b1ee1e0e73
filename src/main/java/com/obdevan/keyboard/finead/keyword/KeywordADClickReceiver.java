/*
 * Handles a keyword ad click broadcast by passing its provider and content-id extras to
 * KeywordADManager. The click is recorded as keyword type and never flagged as a misclick, and any
 * error is logged.
 */
package com.obdevan.keyboard.finead.keyword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevan.keyboard.util.LogUtil;

public class KeywordADClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String source = intent.getStringExtra("contentProvider");
            String adid = intent.getStringExtra("contentIdInProvider");

            KeywordADManager manager = KeywordADManager.getInstance(context);
            manager.onClickAD(source, adid,"keyword",false);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
