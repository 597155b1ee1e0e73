package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.ResourceLoader;

/**
 * A notepad: one memo text, kept in the keyboard config (KEY_MEMO) and saved whenever the screen
 * leaves the foreground. Layout libkbd_activity_memo with the EditText et_memo.
 */
public class MemoActivity extends AppCompatActivity {
    public static final String KEY_MEMO = "libkbd_memo_text";
    private EditText memoView;

    public static void startActivity(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context, MemoActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceLoader resourceLoader = ResourceLoader.createInstance(this);
        setContentView(resourceLoader.layout.get("libkbd_activity_memo"));
        setTitle(resourceLoader.getString("libkbd_str_memo"));
        memoView = (EditText) findViewById(resourceLoader.id.get("et_memo"));
        memoView.setText(KeyboardConfig.getInstance(this).getString(KEY_MEMO, ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardConfig.getInstance(this).setString(KEY_MEMO, memoView.getText().toString());
    }
}
