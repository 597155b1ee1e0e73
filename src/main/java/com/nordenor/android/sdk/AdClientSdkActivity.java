package com.nordenor.android.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.nordenor.android.sdk.view.AdClientView;
import com.nordenor.android.sdk.view.AdClientWebViewClient;

/**
 * The SDK's full-screen page: an ad's in-app landing (InAppLandingLauncher), shown in an ad view whose
 * links the SDK handles; the view finishes the activity when it hands the user to a store or an install.
 */
public class AdClientSdkActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HTML_TARGET = "htmlTarget";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdClientView view = new AdClientView(this);
        ((AdClientWebViewClient) view.getWebViewClient()).setHtmlTarget(getIntent().getStringExtra(EXTRA_HTML_TARGET));
        setContentView(view);
        view.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
