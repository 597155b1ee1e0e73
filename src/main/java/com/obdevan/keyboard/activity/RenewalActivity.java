/*
 * Runs the onboarding pager: a ViewPager fed by RenewalPagerAdapter, with a CircleIndicator tied
 * to it. onCreate records in KeyboardConfig that onboarding has been shown and marks it running,
 * and onDestroy clears the running mark, so that flag spans the activity's lifetime. Back never
 * leaves the screen; it only shows a hint toast and logs an event. The indicator is hidden on the
 * first page only for the ObdeVan and PhoneKuki keyboard packages.
 */
package com.obdevan.keyboard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.fineadkeyboardsdk.R;
import com.obdevan.keyboard.colorlist.RenewalPagerAdapter;
import com.obdevan.keyboard.activity.view.circleindicator.CircleIndicator;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ResourceLoader;

public class RenewalActivity extends AppCompatActivity {

    private RenewalPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private ResourceLoader resources;

    /**
     * Always adds NEW_TASK, so any context can start it. A failed launch is only printed and not
     * passed to the caller.
     */
    public static void startActivity(Context context) {
        try {
            Intent intent = new Intent(context, RenewalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public hook that refreshes the pager's pages. It does nothing until onCreate has created the
     * adapter, and any exception from the refresh is printed and swallowed.
     */
    public void notifyAdapter() {
        try {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes onboarding. It shows the start-button hint and
        // logs an onboarding back event instead.
        ToastHelper.showCenterToast(this, resources.getString("libkbd_click_start_button"));
        FirebaseAnalyticsHelper.getInstance(this).writeLog(FirebaseAnalyticsHelper.CLICK_ONBOARDING_BACK);
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtil.setDataDirectorySuffix(this);

        // The shown flag is set as soon as the screen is created, before the user pages through
        // anything.
        KeyboardConfig.getInstance(RenewalActivity.this).setShownOnboarding(true);
        resources = ResourceLoader.createInstance(this);

        setContentView(R.layout.libkbd_activity_renewal);

        // Paired with onDestroy, which sets the same flag back to false.
        KeyboardConfig.getInstance(RenewalActivity.this).setRunningOnbaording(true);

        hideSystemUi();

        indicator = findViewById(resources.id.get("indicator_renewal"));
        viewPager = findViewById(resources.id.get("vp_renewal"));

        pagerAdapter = new RenewalPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                boolean isShowFirst = false;

                // Only these two packages hide the indicator on the first page; every other
                // package keeps it visible on all pages.
                if (KeyboardPackage.getInstance(RenewalActivity.this).isObdeVan() || KeyboardPackage.getInstance(RenewalActivity.this).isPhoneKukiKeyboard())
                    isShowFirst = true;

                // For example, an ObdeVan package makes it INVISIBLE on page 0 and VISIBLE on page
                // 1. INVISIBLE keeps its layout space, so the pager does not shift.
                indicator.setVisibility((isShowFirst && position == 0) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        // Binds the indicator to the pager after the adapter is set, and bringToFront draws it
        // above the pages.
        indicator.setViewPager(viewPager);
        indicator.bringToFront();
        // The pager sends no page-selected callback for the page it opens on.
        pageListener.onPageSelected(viewPager.getCurrentItem());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the running mark when the activity is destroyed, after super.onDestroy.
        KeyboardConfig.getInstance(RenewalActivity.this).setRunningOnbaording(false);
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Only the fullscreen flag is set; the action bar is hidden separately when the theme
        // provides one.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

}
