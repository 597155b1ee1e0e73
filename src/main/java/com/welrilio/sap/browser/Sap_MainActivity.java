package com.welrilio.sap.browser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrilio.sap.launcher.R;
import com.welrilio.sap.utils.AppUtils;

/**
 * The search browser the bar's search button opens. With search_state "Y" it searches the keyword
 * on the search page that the "search_url" setting names.
 */
public class Sap_MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String keyword = "Y".equals(getIntent().getStringExtra("search_state")) ? keyword() : "";
        if (!AppUtils.isEmpty(keyword)) {
            AppUtils.setSearchKeyword(this, keyword);
        }
        String searchUrl = AppUtils.getPreference(this, "search_url");
        if (AppUtils.isEmpty(searchUrl)) {
            searchUrl = getString(R.string.sap_search_url);
        }
        webView.loadUrl(searchUrl + AppUtils.convert(this, keyword, true));
    }

    protected String keyword() {
        String keyword = getIntent().getStringExtra("search_keyword");
        return keyword == null ? "" : keyword;
    }
}
