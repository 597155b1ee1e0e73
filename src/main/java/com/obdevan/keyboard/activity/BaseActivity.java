/*
 * Shared startup and teardown for plain activities. onCreate sets the data directory suffix,
 * installs a process-wide crash handler and creates one ResourceLoader for both helper fields. It
 * also initializes ImeCommon, registers a home-key watcher and colors the status bar. onDestroy
 * unregisters the watcher, and the memory callbacks pass memory pressure on to Glide's cache.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.util.CrashHandler;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

public abstract class BaseActivity extends Activity {
    protected ResourceLoader themeHelper = null;
    protected ResourceLoader resourceHelper = null;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so each
     * registration is paired with exactly one unregister.
     */
    private HomeWatcherReceiver homeWatcher = new HomeWatcherReceiver(this);

    private void applyStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // A translucent status bar would ignore setStatusBarColor, so that flag is cleared
                // first.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ResourceLoader.createInstance(this).getColor("libkbd_main_on_color"));
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 데이터 디렉터리 접미어 설정
        LocaleUtil.setDataDirectorySuffix(this);

        // This is the default for every thread, and each new activity replaces it with a handler
        // bound to itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // Both names refer to the same instance.
        themeHelper = resourceHelper = ResourceLoader.createInstance(this);
        ImeCommon.initGlobalInstance(this);

        homeWatcher.register();

        applyStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        homeWatcher.unregister();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide frees cached bitmaps according to the level the system reports.
        Glide.get(this).trimMemory(level);
    }
}
