package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obdevan.keyboard.keyboard.sentence.SentenceManager;
import com.obdevan.keyboard.keyboard.sentence.data.Category;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.keyboard.sentence.net.Res1020;
import com.obdevan.keyboard.keyboard.sentence.net.SentenceNetwork;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;

/**
 * Writes a new popular sentence, or edits one of the user's own, in one of the sentence categories
 * SentenceManager holds. Layout libkbd_activity_sentence_write: sp_category (Spinner), et_content
 * and btn_save. A saved edit updates the loaded sentence; a new one reloads the list.
 */
public class SentenceWriteActivity extends AppCompatActivity {
    private Sentence sentence;
    private final ArrayList<Category> categories = new ArrayList<>();

    public static void startActivity(Context context) {
        startActivity(context, null);
    }

    public static void startActivity(Context context, Sentence sentence) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context, SentenceWriteActivity.class);
        if (sentence != null)
            i.putExtra("data", sentence.toString());
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ResourceLoader res = ResourceLoader.createInstance(this);
        setContentView(res.layout.get("libkbd_activity_sentence_write"));

        String json = getIntent().getStringExtra("data");
        sentence = json == null ? new Sentence() : new Gson().fromJson(json, Sentence.class);

        SentenceManager sm = SentenceManager.getInstance(this);
        ArrayList<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < sm.getCategoryCount(); i++) {
            Category category = sm.getCategoryAt(i);
            // 999 is the "my sentences" view, not a category one writes in.
            if (category == null || category.id == 999L) continue;
            if (category.id == sentence.category) selected = categories.size();
            categories.add(category);
            names.add(category.category);
        }
        final Spinner categoryView = (Spinner) findViewById(res.id.get("sp_category"));
        categoryView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        if (!categories.isEmpty()) categoryView.setSelection(selected);

        final EditText contentView = (EditText) findViewById(res.id.get("et_content"));
        if (sentence.content != null) contentView.setText(sentence.content);

        findViewById(res.id.get("btn_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String content = contentView.getText().toString().trim();
                if (content.isEmpty() || categories.isEmpty()) return;
                final long category = categories.get(categoryView.getSelectedItemPosition()).id;
                v.setEnabled(false);
                SentenceNetwork.getInstance(SentenceWriteActivity.this).writeSentence(sentence.id, category, content, new SentenceNetwork.SentenceResponseCallback<Res1020>() {
                    @Override
                    public void onSentenceRes(Res1020 res1020, VolleyError error) {
                        v.setEnabled(true);
                        if (res1020 == null || res1020.result != 1) {
                            // The server's reason for a refusal is shown when it gives one.
                            if (res1020 != null && !TextUtils.isEmpty(res1020.desc))
                                ToastHelper.makeText(SentenceWriteActivity.this, res1020.desc, Toast.LENGTH_LONG).show();
                            return;
                        }
                        SentenceManager sm = SentenceManager.getInstance(SentenceWriteActivity.this);
                        if (sentence.id != 0) {
                            sm.updateSentence(sentence.id, category, content);
                        } else {
                            sm.reloadSentence();
                        }
                        finish();
                    }
                });
            }
        });
    }
}
