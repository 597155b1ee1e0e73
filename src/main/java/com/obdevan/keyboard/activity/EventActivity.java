package com.obdevan.keyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdevan.keyboard.event.EventData;
import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;

/**
 * Shows the running event's page. Taking part needs the keyboard: while it is not running, the
 * button runs the install steps of InstallBaseActivityV2 (which this screen does not start on its
 * own); once it runs, the button opens the event's landing URL.
 */
public class EventActivity extends InstallBaseActivityV2 {
    public static final String EXTRA_START_INSTALL = "EXTRA_START_INSTALL";

    public static Intent getActivityIntent(Context context) {
        Intent intent = new Intent(context, EventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * With startInstall the install steps begin at once instead of waiting for the button.
     */
    public static void startActivity(Context context, boolean startInstall) {
        context.startActivity(getActivityIntent(context).putExtra(EXTRA_START_INSTALL, startInstall));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final EventData eventData = EventManager.getInstance(this).getEventData();
        final int status = eventData == null ? EventData.EVENT_STATUS_NONE : eventData.getEventStatus();
        if (status == EventData.EVENT_STATUS_NONE) {
            finish();
            return;
        }
        final boolean entry = status == EventData.EVENT_STATUS_ENTRY;
        final String url = entry ? eventData.eventEntryUrl : eventData.eventResultUrl;

        setContentView(themeHelper.layout.get("libkbd_activity_event"));

        WebView webView = findViewById(themeHelper.id.get("wv_event"));
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        TextView button = findViewById(themeHelper.id.get("bt_ok"));
        button.setText(entry ? eventData.eventEntryButtonTitle : eventData.eventResultButtonTitle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InputMethodHelper.getInstance(EventActivity.this).isRunning()) {
                    CommonADUtil.goLandingURL(EventActivity.this, Uri.parse(url));
                    finish();
                } else {
                    doInstall();
                }
            }
        });
        findViewById(themeHelper.id.get("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent().getBooleanExtra(EXTRA_START_INSTALL, false)) {
            doInstall();
        }
    }
}
