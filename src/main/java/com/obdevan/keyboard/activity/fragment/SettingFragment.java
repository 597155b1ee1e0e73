/*
 * Abstract base for the keyboard setting screens, run by a FragmentHost activity. The owner,
 * resource loader and keyboard config are looked up once and cached. onCreate inflates a shared
 * toolbar header with a keyboard button. The button toggles contentView when a subclass has set
 * one, and otherwise shows or hides the keyboard through the owner. updateKeyboardButton keeps
 * that button's icon in sync on resume and when the keyboard is shown.
 */
package com.obdevan.keyboard.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

public abstract class SettingFragment extends Fragment {
    protected View headerView;

    /**
     * Optional. When set, the header button toggles this view instead of the keyboard.
     */
    protected View contentView;

    private FragmentHost owner;

    private ResourceLoader resourceHelper = null;
    private KeyboardConfig keyboardConfig;
    protected boolean visibleFlag = false;

    /**
     * Last values seen by sendFirebaseEvent. All start false.
     */
    boolean pendingFlag;
    boolean subKeyEnabled, emojiEnabled, numberBarEnabled;
    /**
     * An ideographic space, sent to the IME by onSettingChanged when no owner exists.
     */
    public static final String INVISIBLE_SPACE = "\u3000";

    public void onShow(){
    }

    public void onHide(){
    }

    abstract void update();

    private void setupHeaderView() {
        // Inflated only once per fragment, so its click listener is attached once.
        if (headerView == null) {
            headerView = getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header");
            View bt_kbd = headerView.findViewById(getResourceHelper().id.get("bt_kbd"));
            bt_kbd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contentView != null) {
                        if (contentView.getVisibility() == View.VISIBLE) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (getOwner().isKeyboardShown()) {
                            getOwner().hideKeyboard();
                        } else {
                            getOwner().showKeyboard();
                        }
                    }
                    updateKeyboardButton();
                }
            });
        }
    }

    /**
     * Prefers the owner activity as context and falls back to getContext(). The first result is
     * cached, so a later setOwner does not change it.
     */
    protected ResourceLoader getResourceHelper() {
        if (resourceHelper == null) {
            if (owner != null && owner.getActivity() != null)
                resourceHelper = ResourceLoader.createInstance(owner.getActivity());
            else
                resourceHelper = ResourceLoader.createInstance(getContext());
        }
        return resourceHelper;
    }

    protected KeyboardConfig getKeyboardConfig() {
        if (keyboardConfig == null) {
            if (owner != null)
                keyboardConfig = KeyboardConfig.getInstance(owner.getActivity());
            else
                keyboardConfig = KeyboardConfig.getInstance(getContext());
        }
        return keyboardConfig;
    }

    protected FragmentHost getOwner() {
        if (owner == null) {
            // An owner set through setOwner takes precedence. Otherwise it is the activity, if
            // that activity implements FragmentHost, and null if it doesn't.
            if (getActivity() instanceof FragmentHost)
                owner = (FragmentHost) getActivity();
        }
        return owner;
    }

    /**
     * Whether the keyboard counts as on comes from contentView when one is set, otherwise from the
     * owner.
     */
    protected void updateKeyboardButton() {
        LogUtil.e("SettingActivityCommon", "setKeyboardButton");
        try {
            if (getOwner() != null) {
                ImageView bt_kbd = (ImageView) headerView.findViewById(getResourceHelper().id.get("bt_kbd"));
                boolean isKeyboardOn;
                if(contentView != null)
                    isKeyboardOn = contentView.isShown();
                else
                    isKeyboardOn = getOwner().isKeyboardShown();
                // While the keyboard is on, the icon shows the off image, and the on image when it
                // is off.
                if(isKeyboardOn) {
                    bt_kbd.setImageResource(getResourceHelper().drawable.get("libkbd_setting_keyboard_off"));
                }else{
                    bt_kbd.setImageResource(getResourceHelper().drawable.get("libkbd_setting_keyboard_on"));
                }
                ViewUtils.setImageColor(bt_kbd.getDrawable(), getResourceHelper().getThemeColor());
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public abstract View getHeaderView();

    /**
     * Reads the resourceHelper field directly, so the getter must already have created it;
     * onCreate does that through setupHeaderView. If there is no context or inflation fails, it
     * falls back to the loader's own inflateLayout.
     */
    public View getSettingItemView(String name) {
        try{
            if(getContext() != null) {
                LayoutInflater inflater = null;
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(inflater != null)
                    return inflater.inflate(resourceHelper.layout.get(name), null);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception exception) {
            LogUtil.printStackTrace(exception);
        }
        return resourceHelper.inflateLayout(name);
    }

    public void onOkButtonClick(){

    };

    /**
     * Returns true when back was used to hide the keyboard, and false when the keyboard was
     * already hidden.
     */
    public boolean onBackButtonClick(){
        if (getOwner().isKeyboardShown()) {
            getOwner().hideKeyboard();
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the header here means it exists before the header icon is updated in onResume.
        setupHeaderView();
    }

    public void onKeyboadShown(boolean isShown){
        updateKeyboardButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateKeyboardButton();
    }

    public void onSettingChanged(){
        try {
            if (getOwner() != null) {
                getOwner().onSettingChanged();
            }else if(KeyboardEnvironment.KEYBOARD_TEST_MODE){
                // Without an owner activity, refresh the running IME directly
                ImeCommon ic = ImeCommon.mIme;
                if(ic != null){
                    // Restarts the input view with restarting set to true, then sends the
                    // invisible space string.
                    ic.onStartInputView(ic.getCurrentInputEditorInfo(), true);
                    ic.onSendString(INVISIBLE_SPACE);
                }
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    public void sendFirebaseEvent(){
        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        FirebaseAnalyticsHelper analytics = FirebaseAnalyticsHelper.getInstance(getContext());
        // Logs only when a setting differs from the stored flag. With subKeyEnabled still false
        // and sub keys enabled, the first call logs SUBKEY_ON and stores true, and the next call
        // logs nothing.
        if(subKeyEnabled != config.getSubKeyEnable()){
            subKeyEnabled = config.getSubKeyEnable();
            analytics.writeLog(subKeyEnabled ? FirebaseAnalyticsHelper.SETTING_SUBKEY_ON : FirebaseAnalyticsHelper.SETTING_SUBKEY_OFF);
        }
        if(emojiEnabled != config.isEmojiEnabled()){
            emojiEnabled = config.isEmojiEnabled();
            analytics.writeLog(emojiEnabled ? FirebaseAnalyticsHelper.SETTING_EMOJI_ON : FirebaseAnalyticsHelper.SETTING_EMOJI_OFF);
        }
        if(numberBarEnabled != config.isEnableTopNumberKey()){
            numberBarEnabled = config.isEnableTopNumberKey();
            analytics.writeLog(numberBarEnabled ? FirebaseAnalyticsHelper.SETTING_NUMBER_BAR_ON : FirebaseAnalyticsHelper.SETTING_NUMBER_BAR_OFF);
        }
    }
    public void setOwner(FragmentHost owner) {
        this.owner = owner;
    }

    public void onKeyboardPreviewVisibilityChanged(){
    }

    public void doHighLightItem(int areaId){
    }

    public void showToast(String title){
        try{
            // If the center toast throws, it falls back to the running IME's bottom toast, or to
            // LocaleUtil when no IME instance exists.
            ToastHelper.showCenterToast(getContext(), title);
        }catch (Exception e){
            try{
                ImeCommon ic = ImeCommon.mIme;
                if(ic != null)
                    ic.showBottomToast(title);
                else
                    LocaleUtil.showCenterToast(getContext(), title);
            }catch (Exception e2){
                LogUtil.printStackTrace(e2);
            }
        }
    }

    protected void setKeyboardButtonVisible(boolean isVisible) {
        try {
            ImageView bt_kbd = (ImageView) headerView.findViewById(getResourceHelper().id.get("bt_kbd"));
            // GONE also removes the button's space from the header.
            if(isVisible)
                bt_kbd.setVisibility(View.VISIBLE);
            else
                bt_kbd.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
