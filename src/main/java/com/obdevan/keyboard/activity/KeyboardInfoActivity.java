/*
 * Shows a full-screen keyboard info image, then starts the keyboard through KbdAPI. If
 * InputMethodHelper reports the keyboard running, the screen closes without starting anything. If
 * the image resource is absent (id 0) or setup throws, the keyboard starts at once without waiting
 * for a tap. Otherwise a tap on the image or the OK button starts it, and each of these paths then
 * closes the screen.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;

public class KeyboardInfoActivity extends BaseActivity {

    public static void startActivity(Context context){
        context.startActivity(createIntent(context));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While the keyboard is running there is nothing to show, so the screen closes before any
        // layout work.
        if ( InputMethodHelper.getInstance(KeyboardInfoActivity.this).isRunning() ) {
            finish();
            return;
        }


        // requestWindowFeature must come before setContentView, which follows.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView(resourceHelper.layout.get("libkbd_activity_keyboard_info"));

        try{
            int bgRes = resourceHelper.drawable.get("libkbd_plls_pop");
            // A zero id means the drawable lookup found nothing, so the keyboard starts straight
            // away instead of waiting for a tap.
            if(bgRes!=0) {
                ((ImageView)findViewById(resourceHelper.id.get("iv_bg"))).setImageResource(bgRes);
                findViewById(resourceHelper.id.get("iv_bg")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyStatusBarColor();
                    }
                });

                findViewById(resourceHelper.id.get("btn_ok")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyStatusBarColor();
                    }
                });
            }else{
                applyStatusBarColor();
            }
        }catch (Exception e){
            // Even on failure the keyboard still starts and the screen closes, rather than leaving
            // a partly built screen.
            applyStatusBarColor();
            e.printStackTrace();
        }
    }
    // Starts the keyboard and closes this screen.
    private void applyStatusBarColor(){
        KbdAPI.getInstance(KeyboardInfoActivity.this).startKeyboard();
        finish();
    }

    private static Intent createIntent(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, KeyboardInfoActivity.class);
        // NEW_TASK is added only for non-Activity contexts; SINGLE_TOP is always added, so an
        // instance already on top is reused.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
