/*
 * Drives the keyboard's top header row. createHeaderView inflates a layout chosen by keyboard
 * package and wraps it in ContentsHeaderViewHolder. Each onKeyboardShown with a header in place
 * runs refreshHeader to refill that row with one of three things: navigation buttons, a fixed
 * title, or rotating content. For rotating content, server-set ratios become a weighted random
 * pick stored in a ContentsOrder, and showNextContents consumes types from it, falling through
 * when host-app info or a news headline is unavailable. The holder also runs a top-right slot that
 * shows either a daily-spinning cash icon or a tinted shortcut icon. Context, theme and the holder
 * are shared fields, so createHeaderView must run before the other callbacks touch views.
 */
package com.obdevan.keyboard.keyboard.header;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.activity.TranslationActivity;
import com.obdevan.keyboard.api.CustomKeyboardTopInfo;
import com.obdevan.keyboard.api.KeyboardConfigurator;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.FineAdManager;
import com.obdevan.keyboard.finead.data.BarContentsConfiguration;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.view.PUATextView;
import com.obdevan.keyboard.keyboard.view.ShadowImageView;
import com.obdevan.keyboard.keyboard.view.viewholder.BaseViewHolder;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;
import com.valdavia.chubuifordesignkey.LineNewsClass;
import com.valdavia.contentshub.data.LineNewsData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onFontSizeChanged and onThemeChanged skip view work while headerView is null, and
 * onKeyboardShown asks the host to change the header instead of refreshing it.
 */
public class HeaderViewManager implements KeyboardHeader
{

    /**
     * Type indices handed to ContentsOrder and matched in showNextContents; they also follow the
     * argument order given to pickRandomPosition, so a picked position names the same content
     * type.
     */
    private static final int CONTENTS_APP_INFO_IDX = 0;
    private static final int CONTENTS_FAMOUS_QUOTE_IDX = 1;
    private static final int CONTENTS_NEWS_IDX = 2;

    /**
     * Set by createHeaderView and cast to ContentsHeaderViewHolder throughout; null when no layout
     * could be inflated.
     */
    private BaseViewHolder headerView;
    /**
     * Pixel value of the dp12 dimension, used in onBind as the outer label margins for the D-Day
     * layout.
     */
    private int headerPadding;
    private Theme theme;
    /**
     * Rebuilt on every rotating refresh in refreshHeader; showNextContents reads from it, so it
     * must not be used before refreshHeader has built it.
     */
    ContentsOrder contentsOrder;
    private ContentsHeaderViewHolder contentsHolder;
    /**
     * Set only by createHeaderView; nearly every method here reads it, so that call has to come
     * first.
     */
    Context context;

    /**
     * Falls through to another content type only when the order holds more than one, so with a
     * single type a failure just leaves the header as it is.
     */
    private void showNextIfMultiple()
    {
        if(contentsOrder.size() > 1){
            showNextContents();
        }
    }

    private void showNextContents()
    {

        if(headerView == null)
            return;

        // Advances the shared order, so each call consumes one type.
        final int contentsIdx = contentsOrder.getNextType();

        ContentsHeaderViewHolder holder = ((ContentsHeaderViewHolder)headerView);
        // App info only counts as shown when it carries a click listener; with no info or no
        // listener, any labels are still applied but the next type is tried when more than one
        // exists.
        if(contentsIdx == CONTENTS_APP_INFO_IDX){
            LogUtil.e(null,"CONTENTS_APP_INFO_IDX");
            final CustomKeyboardTopInfo info = getAppInfo();
            holder.applyTopInfo(info);
            if(info != null && info.listener != null){
                holder.setContentsClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.listener.onClick();
                    }
                });
            }
            else{
                LogUtil.e(null,"CONTENTS_APP_INFO_IDX empty");
                showNextIfMultiple();
            }
        }
        else if(contentsIdx == CONTENTS_NEWS_IDX){
            // A type of CONTENTS_FAMOUS_QUOTE_IDX matches neither branch, so for it the header
            // stays as reset by refreshHeader. A news fetch that returns null or throws moves on
            // to the next type.
            try {
                LogUtil.e(null,"CONTENTS_NEWS_IDX");
                LineNewsClass lineNewsClass = new LineNewsClass(context);
                final LineNewsData news = lineNewsClass.getLineNews();
                if (news != null) {
                    holder.setTitleText(news.getTitle());
                    // The headline is captured by the listener, so a later refresh installs a new
                    // listener rather than changing this one.
                    holder.setContentsClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening the link, logging the click and tracking it each sit in
                            // their own try, so a failure in one still lets the others run.
                            try {
                                CommonADUtil.goLandingURL(context, news.getLinkUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                FirebaseAnalyticsHelper.getInstance(context).writeLog("KEYBOARD_HEADER_CLICK_NEWS");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                LineNewsClass lineNewsClass = new LineNewsClass(context);
                                lineNewsClass.trackContentsHubClick(FineADKeyboardManager.getInstance(context).getContentsHubAppKey(),
                                        "fineKeyboard", "lineNews", news.getPlatformId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else {
                    showNextIfMultiple();
                }
            }catch (Exception e){
                showNextIfMultiple();
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks D-Day first, then been-together, else the default layout; the new holder is also kept
     * in contentsHolder. Returns null if inflation yields no view.
     */
    private BaseViewHolder createContentsView() {
        View view = null;
        if(KeyboardPackage.getInstance(context).isDDayKeyboard()) {
            view = ResourceLoader.createInstance(context).inflateLayout("libkbd_keyboardtop_contents_view_dday");
        }
        else if(KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
            view = ResourceLoader.createInstance(context).inflateLayout("libkbd_keyboardtop_contents_view_been");

        }
        else {
            view = ResourceLoader.createInstance(context).inflateLayout("libkbd_keyboardtop_contents_view");
        }
        if (view != null)
            return contentsHolder = new ContentsHeaderViewHolder(view);

        return null;
    }

    /**
     * Owns the header row views, a top-right slot made of a glyph text and an image sharing one
     * position, and the optional navigation strip.
     */
    class ContentsHeaderViewHolder extends BaseViewHolder{

        private TextView leftText;
        private TextView rightText;
        private LinearLayout contentsLayout;
        private ImageView iconView;

        /**
         * Also shows the favorite, edit, translation and calculator icons set up in
         * setupTopRightIcon, not only the cash icon.
         */
        private ShadowImageView cashIcon;
        AnimatorSet cashAnimator;
        private PUATextView cashText;

        public ContentsHeaderViewHolder(View view) {
            super(view);
        }

        /**
         * Text size in pixels read from leftText on the first applyFontSize call; zero means it
         * has not been captured yet.
         */
        float baseTextSize = 0;
        /**
         * Ends and cancels any running spin first, so repeated calls never stack two animations on
         * the icon.
         */
        private void showCashIcon() {
            LogUtil.e("setTopRightIcon","setCashIcon");
            if(this.cashAnimator != null){
                this.cashAnimator.end();
                this.cashAnimator.cancel();
            }
            this.cashText.setVisibility(View.VISIBLE);
            this.cashText.setText("\ue025");

            final KeyboardConfig config = KeyboardConfig.getInstance(context);

            // After the first click the glyph text replaces the image; before it, the outlined
            // icon is shown.
            if(config.getBoolean("KEY_IS_CLICK_CASHICON",false)) {
                cashText.setVisibility(View.VISIBLE);
                cashIcon.setVisibility(View.GONE);
            } else {
                cashText.setVisibility(View.GONE);
                cashIcon.setVisibility(View.VISIBLE);
                cashIcon.setImageResource(NR.drawable.get("libkbd_kbd_icon_n"));
            }


            cashText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCashIntro();
                }
            });

            cashIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCashIntro();
                }
            });

            // The spin overrides the choice above and shows the filled icon even after a click.
            boolean showAnim = shouldShowCashIcon();
            if(showAnim) {
                cashText.setVisibility(View.GONE);
                cashIcon.setVisibility(View.VISIBLE);
                cashIcon.setImageResource(NR.drawable.get("libkbd_kbd_icon"));

                List<Animator> animatorList = new ArrayList<Animator>();
                // 2160 degrees is six full turns about the vertical axis over 6000 ms, slowing
                // toward the end.
                ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(cashIcon, "rotationY", 0f, 2160f);
                rotateAnimation.setDuration(6000);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                animatorList.add(rotateAnimation);

                this.cashAnimator = new AnimatorSet();
                this.cashAnimator.playSequentially(animatorList);

                this.cashAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cashIcon != null) {
                            cashIcon.clearAnimation();
                        }
                        // Storing today's day of the year when the spin ends makes
                        // shouldShowCashIcon return false for the rest of that day.
                        Calendar calendar = Calendar.getInstance();
                        int newDay = calendar.get(Calendar.DAY_OF_YEAR);
                        config.setInt("KEY_LAST_ANIMATE_CASHICON", newDay);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                this.cashAnimator.start();
            }
        }

        /**
         * Writes the click time and flag before launching anything, so the icon switches to the
         * glyph even if the launch fails.
         */
        private void startCashIntro() {
            try {
                KeyboardConfig config = KeyboardConfig.getInstance(context);
                config.setLong("KEY_LAST_CLICK_CASHICON",System.currentTimeMillis());
                config.setBoolean("KEY_IS_CLICK_CASHICON",true);
                cashText.setVisibility(View.VISIBLE);
                cashIcon.setVisibility(View.GONE);

                // Stays null if the input app cannot be read; the launch still proceeds with it.
                String packageName = null;
                try {
                    KeyboardStateManager km = KeyboardStateManager.createInstance(context);
                    packageName = km.getInputAppPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Looks up the intro screen by class name and calls its static
                // startActivity(Context, String) reflectively with a null receiver; if the class
                // or method is absent the exception is caught and nothing opens.
                Class<?> cls = Class.forName("com.valdavia.recommendcashlibrary.activity.IntroActivity");
                Method method = cls.getMethod("startActivity",new Class[]{Context.class,String.class});
                method.invoke(null,new Object[]{ context, packageName });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Three gates must all pass: no spin yet today, at least one calendar day since the last
         * click, and a show count that is a non-zero multiple of three.
         */
        private boolean shouldShowCashIcon() {
            KeyboardConfig config = KeyboardConfig.getInstance(context);

            Calendar calendar = Calendar.getInstance();
            int newDay = calendar.get(Calendar.DAY_OF_YEAR);
            int oldDay = config.getInt("KEY_LAST_ANIMATE_CASHICON",0);
            if(newDay == oldDay ){
                return false;
            }

            // A never-clicked icon reads 0, which plus one day is long past, so this gate passes;
            // a click at 10:00 blocks the spin until 10:00 the next day.
            Calendar clickCalendar = Calendar.getInstance();
            long time = config.getLong("KEY_LAST_CLICK_CASHICON",0);
            clickCalendar.setTimeInMillis(time);
            clickCalendar.add(Calendar.DATE,1);
            long resultTime = clickCalendar.getTimeInMillis();
            long time2 = calendar.getTimeInMillis();

            if(resultTime > time2){
                return false;
            }

            // Counts 3, 6 and 9 pass this gate; 0, 1, 2, 4 and 5 do not.
            int cnt = config.getInt("KEY_SHOW_CASHICON_CNT",0);
            if(cnt == 0 || cnt % 3 != 0){
                return false;
            }

            return true;
        }

        /**
         * Returns the row to its default: left label visible, right label, icon, top-right slot
         * and navigation strip hidden, no row click handler, and font size reapplied.
         */
        private void resetViews() {

            if(contentsLayout != null){
                contentsLayout.setOnClickListener(null);
            }
            if(leftText != null){
                leftText.setVisibility(View.VISIBLE);
            }
            if(rightText != null){
                rightText.setVisibility(View.GONE);
            }
            if(iconView != null){
                iconView.setVisibility(View.GONE);
            }

            hideTopRightViews();

            removeNaviView();
            applyFontSize();
        }

        /**
         * Scales from the captured base rather than the current size, so repeated calls do not
         * compound: a 30px base at rate 1.2 gives 36px every time, not 43.2px on the second call.
         * A missing view is caught and logged.
         */
        private void applyFontSize() {
            try {
                if (baseTextSize == 0) {
                    baseTextSize = leftText.getTextSize();
                }
                float fontSize = KeyboardConfig.getInstance(context).getFontSizeRate() * baseTextSize;
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }catch (Exception e){
                LogUtil.printStackTrace(e);
            }
        }

        private View naviView;
        private PUATextView upButton,downButton,leftButton,rightButton,frontButton,endButton;
        private LinearLayout naviContainer;

        /**
         * Clearing naviView after removal makes a second call a no-op, so the row can be reset
         * more than once.
         */
        private void removeNaviView(){
            if(naviView != null){
                try {
                    naviContainer.removeView(naviView);
                    naviContainer.setVisibility(View.GONE);
                    naviView = null;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Hides the labels, refreshes the top-right slot, then inflates a fresh strip into
         * ll_navicontainer; showNaviContents runs resetViews first, which removes any previous
         * strip so it is not added twice.
         */
        private void showNaviView() {

            try {

                if(this.rightText != null)
                    this.rightText.setVisibility(View.GONE);

                if(this.iconView != null)
                    this.iconView.setVisibility(View.GONE);

                if (this.leftText != null)
                    this.leftText.setVisibility(View.GONE);

                setupTopRightIcon();

                naviContainer = (LinearLayout) findViewById("ll_navicontainer");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                naviView = NR.inflateLayout("libkbd_keyboardtop_contents_view_navi");
                LocaleUtil.setKeyboardFont(context, naviView);

                if(theme != null && theme.headerView != null) {
                    LocaleUtil.setTextColorForAll(naviView,theme.headerView.textColor);
                }

                // Without shadows the buttons are drawn at half opacity.
                boolean enableShadow = KeyboardConfig.getInstance(context).isEnableShadow(theme);
                float alpha = enableShadow ? 1.0f : 0.5f;

                // Each button sends one key code: the four arrow directions, plus MOVE_HOME for
                // front and MOVE_END for end.
                upButton = (PUATextView) naviView.findViewById(NR.id.get("bt_up"));
                upButton.setAlpha(alpha);
                upButton.setShadow(enableShadow);
                upButton.setOnClickListener(new KeyCodeClickListener(KeyEvent.KEYCODE_DPAD_UP));

                downButton = (PUATextView) naviView.findViewById(NR.id.get("bt_down"));
                downButton.setAlpha(alpha);
                downButton.setShadow(enableShadow);
                downButton.setOnClickListener(new KeyCodeClickListener(KeyEvent.KEYCODE_DPAD_DOWN));

                leftButton = (PUATextView) naviView.findViewById(NR.id.get("bt_left"));
                leftButton.setAlpha(alpha);
                leftButton.setShadow(enableShadow);
                leftButton.setOnClickListener(new KeyCodeClickListener(KeyEvent.KEYCODE_DPAD_LEFT));

                rightButton = (PUATextView) naviView.findViewById(NR.id.get("bt_right"));
                rightButton.setAlpha(alpha);
                rightButton.setShadow(enableShadow);
                rightButton.setOnClickListener(new KeyCodeClickListener(KeyEvent.KEYCODE_DPAD_RIGHT));

                frontButton = (PUATextView) naviView.findViewById(NR.id.get("bt_front"));
                frontButton.setAlpha(alpha);
                frontButton.setShadow(enableShadow);
                frontButton.setOnClickListener(new KeyCodeClickListener(KeyEvent.KEYCODE_MOVE_HOME));

                endButton = (PUATextView) naviView.findViewById(NR.id.get("bt_end"));
                endButton.setAlpha(alpha);
                endButton.setShadow(enableShadow);
                endButton.setOnClickListener(new KeyCodeClickListener(KeyEvent.KEYCODE_MOVE_END));

                naviContainer.addView(naviView, params);
                naviContainer.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Sends its fixed key code to the shared input method on click, calling initAutomata
         * before onSendKey; any exception, including a missing input method, is caught.
         */
        class KeyCodeClickListener implements View.OnClickListener{

            int keyCode = 0;
            public KeyCodeClickListener(int keyCode) {
                this.keyCode = keyCode;
            }

            @Override
            public void onClick(View view) {
                try {
                    ImeCommon.mIme.initAutomata();
                    ImeCommon.mIme.onSendKey(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does nothing until onThemeChanged has supplied a theme with header colors; the shadow
         * style passed on stays null when shadows are disabled.
         */
        private void applyTheme(){
            if(theme == null || theme.headerView == null)
                return;

            ShadowStyle shadow = null;
            boolean enableShadow = KeyboardConfig.getInstance(context).isEnableShadow(theme);
            if(enableShadow) {
                shadow = KeyboardStyleConfig.createInstance(context).mShadowForChar;
            }

            leftText.setTextColor(theme.headerView.textColor);
            rightText.setTextColor(theme.headerView.textColor);

            if(this.cashText != null ){
                this.cashText.setTextColor(theme.headerView.textColor);
                this.cashText.setShadow(enableShadow);
            }

            if(naviView != null){
                LocaleUtil.setTextColorForAll(naviView,theme.headerView.textColor);
            }

            ViewUtils.setShadowTextView(shadow,leftText);
            ViewUtils.setShadowTextView(shadow,rightText);
        }

        /**
         * Read again by the click listener at click time, so the listener follows whichever
         * function the latest setupTopRightIcon call stored.
         */
        private int topRightFunction;
        /**
         * Finds the slot views lazily and returns quietly if the layout lacks them. Cash shows the
         * animated icon, NONE leaves the slot hidden, and other functions show a menu icon tinted
         * with the header text color.
         */
        private void setupTopRightIcon(){

            try {

                if (cashText == null || cashIcon == null) {
                    try {
                        cashText = (PUATextView) findViewById("tv_cash");
                        cashIcon = (ShadowImageView) findViewById("iv_cash");
                    }catch (Exception e){

                    }
                    if (cashText == null || cashIcon == null) {
                        return;
                    }
                }

                // Hiding first is what leaves the slot empty when the function is NONE.
                hideTopRightViews();

                // For any other code the drawable stays null, and the inner catch absorbs the
                // failure.
                topRightFunction = KeyboardConfig.getInstance(context).getTopRightFunction();
                if(topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_NONE) {
                    return;
                }

                if(topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_CASH ) {
                    showCashIcon();
                } else {
                    cashText.setVisibility(View.GONE);
                    cashIcon.setVisibility(View.VISIBLE);
                    Drawable dr = null;
                    if (topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_FAVORITE) {
                        dr = NR.getDrawable("libkbd_menu_clipboard");
                    }
                    else if (topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_EDIT) {
                        dr = NR.getDrawable("libkbd_menu_texteditor");
                    }
                    else if (topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_TRANSLATION) {
                        dr = NR.getDrawable("libkbd_menu_trans");
                    }
                    else if (topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_CALCULATOR) {
                        dr = NR.getDrawable("libkbd_menu_calculator");
                    }

                    try {
                        // mutate() gives this icon its own drawable state, so the color filter
                        // does not tint other uses of the same resource.
                        cashIcon.setImageDrawable(dr.mutate());
                        cashIcon.getDrawable().setColorFilter(theme.headerView.textColor, PorterDuff.Mode.SRC_IN);
                        cashIcon.setShadow(KeyboardConfig.getInstance(context).isEnableShadow(theme));
                    }catch (Exception e){
                        LogUtil.printStackTrace(e);
                    }

                    cashIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Branches on the function in force at click time; any function
                                // without a branch here does nothing on tap.
                                if(topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_FAVORITE) {
                                    ImeCommon.mIme.enterFreqSentence();
                                }
                                else if(topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_EDIT) {
                                    ImeCommon.mIme.enterSpaceEditMode();
                                }
                                else if(topRightFunction == KeyboardConfig.TOP_RIGHT_FUNCTION_TRANSLATION) {
                                    TranslationActivity.startActivity(context);
                                }

                            }catch (Exception e){
                                LogUtil.printStackTrace(e);
                            }
                        }
                    });

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void hideTopRightViews() {
            if(cashText != null)
                cashText.setVisibility(View.GONE);

            if(cashIcon != null)
                cashIcon.setVisibility(View.GONE);
        }

        /**
         * contentsLayout and iconView are looked up on every bind, but the labels and their
         * one-time margin and text setup only while leftText is still null.
         */
        @Override
        protected void onBind() {
            contentsLayout = (LinearLayout) findViewById("ll_content");

            if(leftText == null) {
                leftText = (TextView) findViewById("tv_left");
                rightText = (TextView) findViewById("tv_right");


                KeyboardPackage pk = KeyboardPackage.getInstance(getContext());
                // D-Day layouts use headerPadding as the outer margin of both labels.
                if(pk.isDDayKeyboard()) {
                    if(leftText != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftText.getLayoutParams();
                        if(layoutParams != null) {
                            layoutParams.leftMargin = headerPadding;
                            leftText.setLayoutParams(layoutParams);
                        }
                    }
                    if(rightText != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightText.getLayoutParams();
                        if(layoutParams != null) {
                            layoutParams.rightMargin = headerPadding;
                            rightText.setLayoutParams(layoutParams);
                        }
                    }
                }

                // Only ObdeVan and PhoneKuki packages show the configured header title at bind;
                // the others start blank.
                if(!pk.isObdeVan() && !pk.isPhoneKukiKeyboard()) {
                    leftText.setText("");
                }
                else {
                    leftText.setText(KeyboardConfig.getInstance(context).getHeaderTitle());
                }

            }


            iconView = (ImageView) findViewById("iv_icon");


            // Host-app info, when the configurator supplies it, is applied right away.
            CustomKeyboardTopInfo info = getAppInfo();
            if(info != null){
                applyTopInfo(info);
            }

        }

        /**
         * Needs onBind to have found ll_content; the listener covers the whole row.
         */
        private void setContentsClickListener(View.OnClickListener listener){
            contentsLayout.setOnClickListener(listener);
        }

        /**
         * Also refreshes the top-right slot and theme colors, which the title and news paths rely
         * on since they do not go through applyTopInfo.
         */
        private void setTitleText(CharSequence title){
            leftText.setText(title);
            rightText.setVisibility(View.GONE);
            setupTopRightIcon();
            applyTheme();
        }

        /**
         * Shows only the fields that are set and leaves the rest untouched, so it relies on a
         * prior reset; the top-right slot is then hidden so host info takes its place.
         */
        private void applyTopInfo(CustomKeyboardTopInfo info){
            if(info == null)
                return;

            if(info.icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(info.icon);
            }
            if(!TextUtils.isEmpty(info.lableLeft)) {
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(info.lableLeft);
            }

            if(!TextUtils.isEmpty(info.labelRight)) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(info.labelRight);
            }

            hideTopRightViews();
        }
    }

    /**
     * Fixed-sentence mode: resets the row, then shows the configured title.
     */
    private void applyHeaderTitle() {
        if(headerView != null){
            ((ContentsHeaderViewHolder)headerView).resetViews();
            ((ContentsHeaderViewHolder)headerView).setTitleText(KeyboardConfig.getInstance(context).getHeaderTitle());
        }
    }

    /**
     * Returns null when no configurator is available or it has no top info.
     */
    private CustomKeyboardTopInfo getAppInfo() {

        CustomKeyboardTopInfo info = null;
        KeyboardConfigurator config = KeyboardConfigurator.getKeyboardConfigurator(context);
        if(config != null){
            info = config.getKeyboardTopInfo();
        }

        return info;
    }

    /**
     * Context is stored before createContentsView, which reads it. Returns null when no layout
     * could be inflated.
     */
    @Override
    public View createHeaderView(Context context) {
        this.context = context;
        headerView = createContentsView();
        headerPadding = ResourceLoader.createInstance(context).dimen.get("dp12");
        return headerView == null ? null : headerView.getView();
    }

    @Override
    public void onFontSizeChanged() {
        if(headerView != null && headerView instanceof ContentsHeaderViewHolder){
            ((ContentsHeaderViewHolder)headerView).applyFontSize();
        }
    }

    /**
     * The content is chosen afresh on every show, so a rotating header can change each time the
     * keyboard opens.
     */
    @Override
    public void onKeyboardShown(KeyboardHost host) {
        LogUtil.e(null,"onKeyboardShown");
        if(headerView == null){
            host.changeHeaderView();
        }
        else if(headerView instanceof ContentsHeaderViewHolder ){
            refreshHeader();
        }
    }

    /**
     * The theme is kept even without a header so later setTitleText and showNaviView calls can use
     * it.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        this.theme = theme;
        if(theme != null && this.headerView != null && this.headerView instanceof ContentsHeaderViewHolder){
            ((ContentsHeaderViewHolder)this.headerView).applyTheme();
        }
    }

    /**
     * 주어진 비율에 따라서 랜덤한 위치의 값을 획득
     * @param numberArray : 비율
     * @return 주어진 비율에서 선정된 랜덤 위치값 , 잘못 주어진경우 -1
     */
    private int pickRandomPosition(int ... numberArray){

        // With fewer than two weights there is nothing to choose, so index 0 is returned.
        if(numberArray.length < 2)
            return 0;

        // Running sums turn weights into ranges: weights 50, 30, 20 give sums 50, 80, 100, so
        // draws 0 to 49 map to 0, 50 to 79 to 1, and 80 to 99 to 2.
        int[] sumArray = new int[numberArray.length];
        sumArray[0] = numberArray[0];
        for(int a=1;a<numberArray.length;a++){
            sumArray[a] = sumArray[a-1] + numberArray[a];
        }
        int lastIdx = numberArray.length - 1;
        // All weights zero leave no range, so -1 is returned.
        if(sumArray[lastIdx]  < 1)
            return -1;

        int position = FineAdManager.getInstance(context).getNextRandomInt(sumArray[lastIdx]);
        if (position < sumArray[0]) {
            LogUtil.e(null,"postion :" + position + "/"+sumArray[lastIdx] +", return 0");
            return 0;
        }
        // A draw of 65 in the example is at least 50 and below 80, so index 1 is returned.
        for (int a = 1; a < sumArray.length; a++) {
            if (position < sumArray[a] && position >= sumArray[a-1]) {
                LogUtil.e(null,"postion :" + position + "/"+sumArray[lastIdx] +", return " + a);
                return a;
            }
        }
        // Reached only when the draw is not below the total; the last index is then returned.
        LogUtil.e(null,"postion :" + position + "/"+sumArray[lastIdx] +", return " + lastIdx);
        return lastIdx;
    }

    /**
     * Returns the row to its defaults and drops any navigation strip.
     */
    private void resetHeader(){

        if(headerView != null) {
            ContentsHeaderViewHolder vh = ((ContentsHeaderViewHolder) this.headerView);
            vh.resetViews();
            vh.removeNaviView();
        }
    }

    /**
     * Resets first so an earlier strip is removed before a new one is inflated.
     */
    private void showNaviContents() {

        if(this.headerView != null) {
            ContentsHeaderViewHolder vh = ((ContentsHeaderViewHolder) this.headerView);
            vh.resetViews();
            vh.showNaviView();
        }

    }

    /**
     * Runs on each keyboard show: a one-time purchase check, then navigation mode, a fixed title,
     * or a weighted rotation of content types.
     */
    private void refreshHeader(){

        KeyboardConfig config = KeyboardConfig.getInstance(context);
        // The flag is set before reading, so the full-version check runs only while the flag is
        // clear; a full version turns header info off.
        if(!config.isTempPurchasedCheck()){
            config.setTempPurchasedCheck(true);
            boolean result = config.getFullVersion();
            if(result) {
                config.setHeaderInfoEnabled(false);
            }
        }
        int menuIdx = config.getTopMenu();
        // Navigation mode resets the row on its own, so it returns before resetHeader.
        if(menuIdx == KeyboardConfig.TOP_MENU_NAVI){
            showNaviContents();
            return;
        }
        else{
            resetHeader();
        }

        // With the top menu disabled the row stays in its reset state.
        if(!config.isEnableKeyboardTopMenu()){
            return;
        }

        if(menuIdx == KeyboardConfig.TOP_MENU_SENTENCE){// 텍스트인 경우 바로 리턴
            applyHeaderTitle();
            return;
        }

        try{

            int appInfoRatio = 0;
            int famousSentenceRatio = 0;
            int newsRatio = 0;

            // Ratios come from the remote bar configuration by id; ids not present keep 0, and a
            // repeated id takes its last value.
            List<BarContentsConfiguration> contents = FineADKeyboardManager.getInstance(context).getKeyboardConfiguration().getBarContentsConfigurations();

            for (BarContentsConfiguration content : contents) {
                String contentsId = content.getBarContentsId();
                if ("appInfo".equals(contentsId)) {
                    appInfoRatio = content.getBarContentsRatio();
                    LogUtil.e(null, "appRatio : " + appInfoRatio);
                }
                else if ("famousSentence".equals(contentsId)) {
                    famousSentenceRatio = content.getBarContentsRatio();
                    LogUtil.e(null, "famousSentenceRatio : " + famousSentenceRatio);
                }
                else if ("news".equals(contentsId)) {
                    newsRatio = content.getBarContentsRatio();
                    LogUtil.e(null, "newsRatio : " + newsRatio);
                }
            }

            // D-Day and been-together keyboards always weight app info fully, whatever the server
            // sends.
            if(KeyboardPackage.getInstance(context).isDDayKeyboard() || KeyboardPackage.getInstance(context).isBeenTogetherKeyboard()) {
                appInfoRatio = 100;
                famousSentenceRatio = 0;
                newsRatio = 0;
            }

            // With ratios 100, 0, 0 the sums are 100, 100, 100, so any draw below 100 picks app
            // info.
            int posistion = pickRandomPosition(appInfoRatio,famousSentenceRatio,newsRatio);

            contentsOrder = new ContentsOrder();
            contentsOrder.addOrder(CONTENTS_APP_INFO_IDX,appInfoRatio);
            contentsOrder.addOrder(CONTENTS_FAMOUS_QUOTE_IDX,famousSentenceRatio);
            contentsOrder.addOrder(CONTENTS_NEWS_IDX,newsRatio);

            // With no types in the order nothing is shown and the reset row remains.
            if(contentsOrder.size() == 0)
                return;
            // The picked position is handed to makeOrder before showNextContents takes the first
            // type.
            contentsOrder.makeOrder(posistion);
            showNextContents();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
