package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.valdavia.chubuifordesignkey.GetWebSearchNews;

/**
 * The contents hub news feed of the keyboard's app key, full screen. Without an app key it closes.
 */
public class NewsActivity extends AppCompatActivity {
    public static void startActivity(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context, NewsActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = FineADKeyboardManager.getInstance(this).getContentsHubAppKey();
        View news = new GetWebSearchNews(this, appKey, null).getNewsView();
        if (news == null) {
            finish();
            return;
        }
        setContentView(news);
    }
}
