/*
 * Hosts the symbol-editing settings screen. It builds a custom action bar, places a settings
 * fragment in the main frame, and lets that fragment drive the screen through the host callbacks.
 * The save button starts disabled and is enabled once the fragment reports a change through
 * onSettingChanged; pressing it hands the work to the fragment's saveAndFinish. Back presses, from
 * the hardware key or the home button, go to the fragment first, and the activity closes only when
 * the fragment declines them. A request to show the keyboard for an EditText is delayed by 300 ms
 * before the soft input is forced open.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obdevan.keyboard.activity.fragment.FragmentHost;
import com.obdevan.keyboard.activity.fragment.SettingSymbolFragment;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

public class SymbolEditActivity extends AppCompatActivity implements FragmentHost {

    private ResourceLoader resources;
    private Handler handler = new Handler();
    private SettingSymbolFragment settingFragment;
    private View saveMenuView;

    /**
     * A context that is not an Activity, such as an application or service context, cannot start
     * an activity without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, SymbolEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The fragment gets the first chance. When its onBackButtonClick returns true it has consumed
     * the press and the screen stays open; otherwise, or when there is no fragment, the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (settingFragment != null) {
            if (settingFragment.onBackButtonClick()) {
                return;
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data-directory suffix and the resource loader are set up before any layout, id or
        // string lookup below, because every view on this screen is resolved by name through
        // resources.
        LocaleUtil.setDataDirectorySuffix(this);
        resources = ResourceLoader.createInstance(this);

        ImeCommon.initGlobalInstance(this);

        setContentView(resources.layout.get("libkbd_activity_edit_symbol"));

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Only the custom view is shown in the action bar. The default title and home
            // affordance are replaced by the title, home and menu views looked up by name.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(resources.layout.get("libkbd_custom_action_bar"));
            View view = ab.getCustomView();

            TextView title = (TextView) resources.findViewById(view, "tvTitle");
            title.setText(resources.string.get("libbkd_title_edit_symbol"));

            View btnHome = resources.findViewById(view, "btnHome");
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home button reuses the back logic, so the fragment can intercept it in
                    // the same way.
                    onBackPressed();
                }
            });

            TextView saveMenu = (TextView) resources.findViewById(view, "tvMenu");
            saveMenu.setText(resources.string.get("libkbd_btn_save"));
            saveMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSettings();
                }
            });
            saveMenuView = saveMenu;
            // Save stays disabled until onSettingChanged enables it, so an unchanged screen cannot
            // be saved.
            saveMenuView.setEnabled(false);
        }

        try {
            settingFragment = new SettingSymbolFragment();
            if (settingFragment == null) {
                return;
            }
            boolean hasFragment = settingFragment != null;
            int containerId = resources.id.get("main_frame");
            // The transaction is committed allowing state loss and then executed at once. This
            // attaches the fragment before setOwner, onShow and getHeaderView are called on it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (hasFragment) {
                ft.replace(containerId, settingFragment, "FRAGMENT_SYMBOL_EDIT");
            } else {
                ft.add(containerId, settingFragment, "FRAGMENT_SYMBOL_EDIT");
            }
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();

            settingFragment.setOwner(this);
            settingFragment.onShow();

            // The header slot is cleared before the fragment's header view is added, so it holds
            // that one child. The child is sized to its content in width and fills the slot's
            // height.
            LinearLayout layout = (LinearLayout) findViewById(resources.id.get("ll_header"));
            layout.removeAllViews();
            layout.addView(settingFragment.getHeaderView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The fragment calls this when a setting changes. Enabling is one-way; nothing in this
     * activity disables save again.
     */
    @Override
    public void onSettingChanged() {
        saveMenuView.setEnabled(true);
    }

    @Override
    public void replaceFragment(int type) {

    }

    @Override
    public void replaceFragment(int type, int foodType) {

    }

    @Override
    public void showKeyboard() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public boolean isKeyboardShown() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void postDelayed(Runnable r, long delayMills) {

    }

    @Override
    public void showKeyboard(EditText editText) {
        // A null box is ignored. Otherwise, 300 ms later on the handler created with the activity,
        // the box takes focus and the soft input is requested with SHOW_FORCED.
        if (editText != null) {
            final EditText finalBox = editText;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finalBox.requestFocus();

                        Context context = SymbolEditActivity.this;
                        InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.showSoftInput(finalBox, InputMethodManager.SHOW_FORCED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    @Override
    public Context getThemedContext() {
        return null;
    }

    /**
     * Saving is handed entirely to the fragment's saveAndFinish. Without a fragment the save
     * button does nothing.
     */
    private void saveSettings() {
        if (settingFragment != null) {
            settingFragment.saveAndFinish();
        }
    }
}
