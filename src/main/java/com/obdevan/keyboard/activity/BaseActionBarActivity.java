/*
 * Adds an action-bar layer on top of BaseActivity. onCreate hides the window title, recolors the
 * status bar and keeps the context and a Handler. Subclasses then call applyStatusBarColor after
 * their layout is set, to bind the action-bar views through themeHelper ids. They can also call
 * showBannerAd to load an ad into the container view.
 */
package com.obdevan.keyboard.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.api.CashAdViewLoader;
import com.obdevan.keyboard.api.CashAdViewLoaderListener;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

public class BaseActionBarActivity extends BaseActivity {
    protected LinearLayout actionBarLayout;
    protected ImageView iconView;
    protected TextView titleView;
    protected LinearLayout optionLayout;
    protected Context context;
    protected Handler handler;

    /**
     * This does not override BaseActivity's private method of the same name, which
     * BaseActivity.onCreate runs itself. Called before a layout with these ids is set, it stores
     * nulls, and only the icon and option layout are guarded against that.
     */
    protected void applyStatusBarColor() {
        actionBarLayout = (LinearLayout) findViewById(themeHelper.id.get("ll_actionbar"));
        iconView = (ImageView) findViewById(themeHelper.id.get("icon"));
        if (iconView != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon acts as a back button that closes the screen.
                    finish();
                }
            });
        }
        titleView = (TextView) findViewById(themeHelper.id.get("title"));
        optionLayout = (LinearLayout) findViewById(themeHelper.id.get("ll_option"));
        // Children declared in the layout are cleared so subclasses start from an empty option
        // area.
        if (optionLayout != null) optionLayout.removeAllViews();
    }

    private void loadBannerAd() {
        try {
            CashAdViewLoader loader = new CashAdViewLoader(this);
            loader.setCheckPaidUser(true);
            adContainer = findViewById(themeHelper.id.get("ll_ad_container"));

            // For users without the full version, 50dp is reserved before the ad arrives, so the
            // layout does not jump when it loads.
            if (!KeyboardConfig.getInstance(this).getFullVersion()) {
                adContainer.getLayoutParams().height = ViewUtils.dpToPixel(this, 50.0);
            }

            loader.loadAdView(adContainer, new CashAdViewLoaderListener() {
                @Override
                public void onMezoADClick(String s) {

                }

                @Override
                public void onLoad(boolean isSuccess, boolean isDeepLinked) {
                    // On failure the reserved 50dp is given back by switching to WRAP_CONTENT.
                    // requestLayout is needed because changing the params in place does not
                    // trigger a new layout pass.
                    if (!isSuccess) {
                        adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adContainer.requestLayout();

                    }
                }
            });
        } catch (Exception e) {
            // A missing container or a loader error ends up here, and no ad is shown.
            LogUtil.printStackTrace(e);
        }
    }

    protected FrameLayout adContainer;

    protected void showBannerAd() {
        loadBannerAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, and so before any content view is set, for the no-title
        // request to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // themeHelper is only created in BaseActivity.onCreate, so this must come after
                // super.onCreate. It repeats the status-bar color with the same color key.
                window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, themeHelper.color.get("libkbd_main_on_color")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = this;
        // The Handler binds to the looper of the thread running onCreate, the main thread.
        handler = new Handler();
    }
}
