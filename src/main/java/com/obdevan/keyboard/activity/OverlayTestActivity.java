/*
 * Hosts a keyboard view container inside an ordinary activity so a keyboard and its overlay can be
 * shown outside the input method. onCreate sets up the global IME state, inflates the layout and
 * applies the container's default configuration. It then loads the keyboard registered for
 * language index 0 through KeyboardStateManager and KeyboardRegistry, attaches it to the
 * container's keyboard view and shows the overlay. Callers launch it for a result with their own
 * request code.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.view.KeyboardView;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;

public class OverlayTestActivity extends BaseActivity {

    private KeyboardViewContainer keyboardViewContainer;

    /**
     * Starts this screen through startActivityForResult, so the caller's onActivityResult receives
     * the given request code when it closes.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, OverlayTestActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The global IME instance is initialised before the layout is inflated, and the keyboard
        // is attached only after the container is configured.
        ImeCommon.initGlobalInstance(this);
        setContentView(resourceHelper.layout.get("libkbd_activity_overlay_test"));
        keyboardViewContainer = (KeyboardViewContainer) findViewById(resourceHelper.id.get("keyboardviewcontainer"));
        keyboardViewContainer.applyDefaultConfiguration();
        applyStatusBarColor();
    }

    /**
     * Despite the name, this sets no colour: it loads a keyboard, attaches it to the view and
     * turns the overlay on.
     */
    private void applyStatusBarColor() {
        // 키보드 정보 가져오기
        KeyboardStateManager stateManager = KeyboardStateManager.createInstance(this);
        // The language index passed here is 0.
        int keyboardId = stateManager.getKeyboardIdByLanguage(0);
        KeyboardRegistry registry = KeyboardRegistry.getInstance(this);
        KeyDrawer keyboard = registry.getKeyboard(keyboardId);

        // 키보드 지정
        getKeyboardView().setKeyboard(keyboard, keyboardId);
        keyboardViewContainer.showOverlayView(true);
    }


    /**
     * 키보드뷰
     */
    private KeyboardView getKeyboardView() {
        // Returns null until onCreate has assigned the container.
        if (keyboardViewContainer != null)
            return keyboardViewContainer.getKeyboardView();
        return null;
    }
}
