/*
 * Shows the screen after keyboard installation finishes. It logs a completion event, fills the
 * title with the app name, and replaces the detail text unless KeyboardPackage reports isObdeVan.
 * A settings button opens the keyboard settings and closes the screen. An edit box gets focus and
 * the soft keyboard 50 ms after creation, a clear button follows its text, and onPause drops focus
 * and hides the soft keyboard again. Pressing back opens ThemeSelectActivityV2 before this screen
 * finishes.
 */
package com.obdevan.keyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

public class InstallFinishActivityV2 extends BaseActivity {
    @Override
    public void onBackPressed() {
        // Back does not only close this screen: it first starts theme selection, then lets the
        // base class finish this activity, so theme selection comes up next.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, ThemeSelectActivityV2.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsHelper.getInstance(InstallFinishActivityV2.this).writeLog(FirebaseAnalyticsHelper.INSTALL_COMPLETE_POPUP);
        setContentView(resourceHelper.layout.get("libkbd_activity_install_completed_v2"));
        TextView tv = (TextView)findViewById(resourceHelper.id.get("tv_title_install_completed"));
        tv.setText(resourceHelper.getStringWithAppName("libkbd_label_install_completed_v2_1"));
        // The detail text is replaced only when isObdeVan is false; otherwise the text from the
        // layout stays.
        if (!KeyboardPackage.getInstance(this).isObdeVan()) {
            tv = (TextView)findViewById(resourceHelper.id.get("tv_detail_install_completed"));
            tv.setText(resourceHelper.getString("libkbd_label_install_completed_v2_2_deco"));
        }
        findViewById(resourceHelper.id.get("bt_setting")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KbdAPI.getInstance(InstallFinishActivityV2.this).showKeyboardSettings();
                FirebaseAnalyticsHelper.getInstance(InstallFinishActivityV2.this).writeLog(FirebaseAnalyticsHelper.CLICK_INSTALL_OPTION);
                // Finishing right after opening settings means returning from settings does not
                // bring this screen back.
                finish();
            }
        });
        ImageView ivSetting = (ImageView)findViewById(resourceHelper.id.get("iv_setting"));
        // Tints the settings icon black at half alpha (0x80 = 128 of 255).
        ViewUtils.setImageColor(ivSetting.getDrawable(), Color.parseColor("#80000000"));
        // Wires the clear button to the edit box, as its own comment says; it looks views up by
        // id, so it must run after setContentView.
        applyStatusBarColor();
        final EditText editText = (EditText)findViewById(resourceHelper.id.get("et_edit"));
        // Focus and showSoftInput are posted 50 ms later rather than called inline in onCreate.
        // SHOW_FORCED asks for the keyboard without a user tap on the box.
        editText.postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 50);
    }
    // Shows the clear button only while the edit box has text; the button empties the box.
    private void applyStatusBarColor(){
        final EditText editText = (EditText)findViewById(resourceHelper.id.get("et_edit"));
        final FrameLayout btnClear = (FrameLayout)findViewById(resourceHelper.id.get("btn_clear"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = editText.getText().toString().length()>0;
                btnClear.setVisibility(isEmpty?View.VISIBLE:View.GONE);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which sees length 0 and hides this
                // button again.
                editText.setText("");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any failure while finding the view or hiding the keyboard is only logged, so pausing
        // always completes.
        try {
            final EditText edittext = (EditText) findViewById(resourceHelper.id.get("et_edit"));
            // Focus is cleared first, then the soft keyboard is hidden for this view's window
            // token; flag 0 sets no extra hide conditions.
            edittext.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }catch (Exception e){LogUtil.printStackTrace(e);}
    }
}
