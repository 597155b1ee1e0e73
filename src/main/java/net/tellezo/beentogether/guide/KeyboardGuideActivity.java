/*
 * Shows a guide screen for installing a keyboard and warns with a toast when the device language
 * is neither Korean nor English. Both buttons record in the default shared preferences that the
 * guide was seen and then close the screen. The open button also asks the keyboard API to install
 * the keyboard first.
 */
package net.tellezo.beentogether.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.obdevan.keyboard.api.KbdAPI;

import java.util.Locale;

import net.tellezo.beentogether.R;

public class KeyboardGuideActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_guide);

        String lang = Locale.getDefault().getLanguage();
        // The check is on the language code alone, so "ko" and any code starting with "en" pass,
        // while "fr" shows the toast.
        if(!lang.equalsIgnoreCase(Locale.KOREA.getLanguage()) && !lang.startsWith("en")){
            Toast.makeText(this, "Currently, only ENGLISH is supported", Toast.LENGTH_LONG).show();
        }

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KeyboardGuideActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("keyboardGuideShown", true);
                // The flag is written asynchronously and set before finishing, whether the user
                // closes or opens.
                editor.apply();

                finish();
            }
        });
        findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KeyboardGuideActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("keyboardGuideShown", true);
                editor.apply();

                // Called before finish so the install request still has a live activity as its
                // context.
                KbdAPI.getInstance(KeyboardGuideActivity.this).installKeyboard();
                finish();
            }
        });
    }
}
