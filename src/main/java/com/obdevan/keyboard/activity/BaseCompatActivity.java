/*
 * AppCompat counterpart of BaseActivity, with the same startup and teardown except for status-bar
 * coloring. It keeps its ResourceLoader in NR. It also exposes public fields for the ad container
 * and a test-keyboard area, which subclasses fill in. doShowBannerAD needs onCreate to have run
 * first, because it looks up the ad container through NR.
 */
package com.obdevan.keyboard.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obdevan.keyboard.activity.view.CustomEditText;
import com.obdevan.keyboard.api.CashAdViewLoader;
import com.obdevan.keyboard.api.CashAdViewLoaderListener;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.CrashHandler;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

public abstract class BaseCompatActivity extends AppCompatActivity {
    /**
     * Null until onCreate, so any id lookup through it before then throws.
     */
    protected ResourceLoader NR = null;
    private HomeWatcherReceiver mHomeKeyReceiver = new HomeWatcherReceiver(this);
    /**
     * Assigned by doShowBannerAD. The other public view fields are left for subclasses to assign.
     */
    public FrameLayout ll_ad_container;
    public ViewGroup rl_test_keyboard_hide;
    public LinearLayout ll_test_keyboard;
    public CustomEditText et_edit;

    /**
     * Any exception, such as ll_test_keyboard not yet being bound, is reported as not shown
     * (false).
     */
    public boolean isKeyboardTestShown() {
        boolean ret = false;
        try {
            ret = ll_test_keyboard.getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void doShowBannerAD() {
        try {
            CashAdViewLoader loader = new CashAdViewLoader(this);
            loader.setCheckPaidUser(true);
            ll_ad_container = findViewById(NR.id.get("ll_ad_container"));

            // Non-full-version users get 50dp reserved up front so the screen does not shift when
            // the ad appears.
            if(!KeyboardConfig.getInstance(this).getFullVersion()) {
                ll_ad_container.getLayoutParams().height = ViewUtils.dpToPixel(this, 50.0);
            }

            loader.loadAdView(ll_ad_container, new CashAdViewLoaderListener() {
                @Override
                public void onMezoADClick(String s) {

                }

                @Override
                public void onLoad(boolean isSuccess, boolean isDeepLinked) {
                    // Logged at error level so the load result is visible even when lower log
                    // levels are filtered.
                    LogUtil.e("doShowBannerAD", "doShowBannerAD : " + isSuccess);

                    // A failed load gives back the reserved height: WRAP_CONTENT plus
                    // requestLayout, since changing the params alone does not re-measure.
                    if (!isSuccess) {
                        ll_ad_container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ll_ad_container.requestLayout();

                    }
                }
            });
        } catch (Exception e) {
            // A missing container, or NR still null, lands here, and no ad is shown.
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 데이터 디렉터리 접미어 설정
        LocaleUtil.setDataDirectorySuffix(this);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        NR = ResourceLoader.createInstance(this);
        // Sets up global keyboard state before any subclass code runs.
        ImeCommon.initGlobalInstance(this);

        // Paired with the unregister in onDestroy.
        mHomeKeyReceiver.register();
    }

    @Override
    protected void onDestroy() {
        mHomeKeyReceiver.unregister();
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
        Glide.get(this).trimMemory(level);
    }

}
