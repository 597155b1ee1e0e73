/*
 * Shows recommended photo or GIF themes inside a photo-theme fragment set to recommendations only.
 * The caller passes a recommend type in the intent: 1006, which is also the default, selects the
 * photo title and still themes, and any other value selects GIF ones. On creation the activity
 * reads that type, binds views, asks the image search manager to reload keyword ranks, and adds
 * the fragment. Once the fragment's view exists, it triggers the recommended-theme reload. Both
 * server callbacks switch to the UI thread before updating the fragment, and Back closes open
 * layers in a fixed order.
 */
package com.obdevan.keyboard.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.obdevan.keyboard.activity.fragment.ThemePhotoFragment;
import com.obdevan.keyboard.activity.fragment.ThemeSelectionListener;
import com.obdevan.keyboard.activity.view.simplecropview.util.CropUtils;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.gif.ImageSearchManager;
import com.obdevan.keyboard.util.TestKeyboardHelper;

import java.io.File;

public class ThemePhotoRecommendActivity extends BaseCompatActivity implements ThemeSelectionListener {

    private View rootView, tabContent;
    private ViewGroup titleBar;
    private ImageView backButton;
    private TextView titleText;
    private ThemePhotoFragment photoFragment;

    private Handler handler = new Handler();
    /**
     * This field is non-null exactly while the loading overlay is on screen, and onBackPressed
     * uses it as that flag.
     */
    FrameLayout progressOverlay;
    /**
     * 1006 is the default and selects the photo variant; readRecommendType replaces it with the
     * intent extra.
     */
    private int recommendType = 1006;

    private void reloadKeywordRanks() {
        try {
            ImageSearchManager.getInstance(this).reloadThemeKeywordRankList(new ImageSearchManager.SendDoneListener() {
                @Override
                public void onSendToServerDone(final boolean success) {
                    // The result is handled inside runOnUiThread before any view is touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The keyword list refreshes only on success, but the tab content
                            // becomes visible either way, so a failed reload still shows the page.
                            if (success) {
                                try {
                                    photoFragment.updateKeywordList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                tabContent.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tabContent = NR.findViewById(this, "tab_content");
        titleBar = (ViewGroup) NR.findViewById(this, "rl_theme_recommend_title");
        CropUtils.setSdkBackgroundColor(this, titleBar);
        titleText = (TextView) NR.findViewById(this, "tv_photo_recommend_title");
        backButton = (ImageView) NR.findViewById(this, "iv_photo_recommend_back");
        if (backButton != null) {
            // SRC_IN tints the back icon white while keeping its shape.
            backButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 0 equals RESULT_CANCELED for the caller's onActivityResult.
                    finishWithResult(0);
                }
            });
        }

        ll_test_keyboard = (LinearLayout) NR.findViewById(this, "ll_test_keyboard");
        ll_test_keyboard.setVisibility(View.GONE);
        et_edit = TestKeyboardHelper.doSetTestKeyboard(this);
        rl_test_keyboard_hide = (ViewGroup) NR.findViewById(this, "rl_test_keyboard_hide");

        ll_ad_container = (FrameLayout) NR.findViewById(this, "ll_ad_container");
    }

    private void initFragment() {
        photoFragment = new ThemePhotoFragment();
        photoFragment.setOwner(this);
        photoFragment.setRecommendOnly(true, recommendType);
        // The recommended-theme request waits for the fragment's onCreateView callback, so
        // updateRecommendList is called only after the fragment has a view.
        photoFragment.setFragmentListner(new ThemePhotoFragment.CreateViewListener() {
            @Override
            public void onCreateView() {
                reloadRecommendThemes();
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(NR.id.get("tab_content"), photoFragment, "FRAGMENT_CONTENT");
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Committing with state loss allowed and executing pending transactions attaches the
        // fragment synchronously during onCreate.
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The type travels as EXTRA_RECOMMEND_TYPE, and the caller receives the outcome in
     * onActivityResult under requestCode.
     */
    public static void startActivity(Activity activity, int recommendType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, ThemePhotoRecommendActivity.class);
        intent.putExtra("EXTRA_RECOMMEND_TYPE", recommendType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoFragment != null) {
            photoFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Each press closes only the topmost layer, in this order: the loading overlay, the
        // keyboard preview, the test keyboard, then whatever the fragment consumes. Only when none
        // of these applies does the activity go back.
        if (progressOverlay != null) {
            showProgress(false);
        } else if (isKeyboardPreviewShown()) {
            showKeyboardPreview(false);
        } else if (isKeyboardTestShown()) {
            showKeyboardTest(false);
        } else {
            if (photoFragment != null) {
                if (photoFragment.onBackButtonClick()) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate, so the keyboard stays hidden when the
        // window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        rootView = NR.inflateLayout("libkbd_activity_theme_photo_recommend");
        setContentView(rootView);

        // readRecommendType must run before updateTitle, initFragment and the later reload, since
        // all of them read recommendType.
        readRecommendType();
        initViews();

        reloadKeywordRanks();
        updateTitle();

        initFragment();

        doShowBannerAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void postDelayed(Runnable r, long delayMills) {
        // The handler was created with the activity, so r runs on that thread after delayMills
        // milliseconds.
        if (handler != null) {
            handler.postDelayed(r, delayMills);
        }
    }

    @Override
    public void showKeyboardPreview(boolean show) {
    }

    @Override
    public boolean isKeyboardPreviewShown() {
        return false;
    }

    @Override
    public void showKeyboardTest(boolean show) {
        // The helper shows or hides the test keyboard, using the ad container.
        TestKeyboardHelper.showKeyboardTest(show, this, null, ll_ad_container);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void showProgress(boolean show) {
        ViewGroup content = findViewById(android.R.id.content);

        if (show) {
            // A second show while the overlay exists does nothing, so only one overlay is ever
            // added.
            if (progressOverlay == null) {
                progressOverlay = new FrameLayout(this);
                // The overlay is clickable, so touches stop at it instead of reaching the views
                // beneath. 0xa0000000 is black at alpha 160 of 255.
                progressOverlay.setClickable(true);
                progressOverlay.setBackgroundColor(0xa0000000);

                LottieAnimationView progressView = new LottieAnimationView(ThemePhotoRecommendActivity.this);
                progressView.setAnimation("libkbd_loading_basic.json");
                progressView.playAnimation();
                // The loading animation repeats indefinitely until the overlay is removed.
                progressView.setRepeatCount(ValueAnimator.INFINITE);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                progressOverlay.addView(progressView, params);

                // The overlay is added to the window's content frame at full size, so it covers
                // the whole layout.
                content.addView(progressOverlay, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        } else {
            if (progressOverlay != null) {
                content.removeView(progressOverlay);
                // Clearing the field marks the overlay as hidden for onBackPressed, and the next
                // show builds a fresh one.
                progressOverlay = null;
            }
        }
    }

    private void updateTitle() {
        if (recommendType == 1006) {
            titleText.setText(NR.getString("libkbd_label_photo_theme"));
        } else {
            titleText.setText(NR.getString("libkbd_recommend_gif_theme"));
        }
    }

    private void reloadRecommendThemes() {
        try {
            // Type 1006 requests still themes and any other value requests gif themes. The
            // arguments 0 and 200 are passed as given, and on failure the list is left unchanged.
            String themeType = recommendType == 1006 ? "still" : "gif";
            ImageSearchManager.getInstance(this).reloadRecommendTheme(themeType,
                    0, 200, new ImageSearchManager.SendDoneListener() {
                        @Override
                        public void onSendToServerDone(boolean success) {
                            if (success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            photoFragment.updateRecommendList();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readRecommendType() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra falls back to 1006. An error while reading it leaves the current
                // value, which is also 1006 at this point.
                recommendType = intent.getIntExtra("EXTRA_RECOMMEND_TYPE", 1006);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onSelectedThemeChanged(Theme theme, boolean force) {
    }

    @Override
    public void onSearchKeyChanged(String queryString) {

    }

    @Override
    public void onSearchDone() {

    }

    @Override
    public File createThumbFromPreview(File dstFile) {
        return null;
    }
}
