package com.valdavia.chubuifordesignkey;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The contents hub page of the keyboard menu: a search bar in the hub colours, news and
 * recommended apps, for the app key in the "contentshub_appkey" extra. Without a key it closes.
 */
public class RecommendAppActivity extends Activity {
    public static final String EXTRA_APP_KEY = "contentshub_appkey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = getIntent().getStringExtra(EXTRA_APP_KEY);
        if (appKey == null || appKey.isEmpty()) {
            finish();
            return;
        }
        FrameLayout frame = new FrameLayout(this);
        RecyclerView list = new RecyclerView(this);
        ProgressBar loading = new ProgressBar(this);
        frame.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
        GetWebSearchNews.loadFeed(this, appKey, "recommend", "keyboard", list, loading, true);
    }
}
