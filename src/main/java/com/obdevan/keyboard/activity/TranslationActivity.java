package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdevan.keyboard.translate.TranslationCallback;
import com.obdevan.keyboard.translate.Translator;
import com.obdevan.keyboard.translate.data.TransData;
import com.obdevan.keyboard.util.ResourceLoader;

/**
 * Translates the typed text between Korean and English with Translator. Layout
 * libkbd_activity_translation: et_source, tv_lang (shows the direction, a tap swaps it),
 * btn_translate, tv_result, tv_dic (dictionary entries) and btn_copy (copies the result).
 */
public class TranslationActivity extends AppCompatActivity implements TranslationCallback {
    private final String[] langs = {"ko", "en"};
    private int direction = 0;
    private EditText sourceView;
    private TextView langView;
    private TextView resultView;
    private TextView dicView;

    public static void startActivity(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context, TranslationActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceLoader res = ResourceLoader.createInstance(this);
        setContentView(res.layout.get("libkbd_activity_translation"));
        setTitle(res.getString("libkbd_str_translation"));
        sourceView = (EditText) findViewById(res.id.get("et_source"));
        langView = (TextView) findViewById(res.id.get("tv_lang"));
        resultView = (TextView) findViewById(res.id.get("tv_result"));
        dicView = (TextView) findViewById(res.id.get("tv_dic"));
        showDirection();
        langView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                direction = 1 - direction;
                showDirection();
            }
        });
        findViewById(res.id.get("btn_translate")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = sourceView.getText().toString().trim();
                if (text.length() > 0) {
                    Translator.getInstance(TranslationActivity.this).doTranslation(0, langs[direction], langs[1 - direction], text, TranslationActivity.this);
                }
            }
        });
        findViewById(res.id.get("btn_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("translation", resultView.getText()));
            }
        });
    }

    private void showDirection() {
        langView.setText(langs[direction] + " \u2192 " + langs[1 - direction]);
    }

    @Override
    public void OnTranslationResult(int result_code, String txt, TransData data) {
        if (result_code != RESULT_SUCCESS || data == null) {
            resultView.setText("");
            dicView.setText("");
            return;
        }
        resultView.setText(data.trans);
        dicView.setText(TextUtils.isEmpty(data.dic_html) ? "" : Html.fromHtml(data.dic_html));
    }
}
