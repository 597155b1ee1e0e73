/*
 * Shows a repeating on-screen guide for activating or running the keyboard, drawn either as a
 * toast or as an overlay window added through the WindowManager. show() resets the counters and
 * starts a chain of Handler posts. Each tick builds a fresh guide view, starts its looping image
 * animations and displays it, until six ticks have passed and hide() tears everything down. hide()
 * also runs when a home-key or recent-apps close-dialogs broadcast arrives, through a receiver
 * registered for each show cycle. The tick chain and the animation replays are posted to the
 * Handler made in the constructor, and they share the counters and the current guideView field.
 */
package com.obdevan.keyboard.keyboard.keyboard.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.Timer;

public class InstallGuideWindow {

    /**
     * Values for guideMode: the activate value alternates two layouts, and any other value shows
     * the running layout.
     */
    public static int TOP_GUIDE_ACTIVATE = 0;
    public static int TOP_GUIDE_RUNNING   = 1;

    /**
     * Values for windowType; any value other than WINDOW_TYPE_TOAST takes the overlay-window path
     * in the tick.
     */
    public static int WINDOW_TYPE_TOAST = 1;
    public static int WINDOW_TYPE_WINDOW = 0;

    /**
     * Delay between ticks; only the first tick after show() runs with no delay.
     */
    public static final long TOAST_DURATION = 4000; //4초

    public static final int TOAST_MAX_COUNT = 6; //토스트 최대 6번
    /**
     * Caps how many times each image animation may end: the first end posts a replay and the
     * second end stops it.
     */
    public static final int MAX_REPEAT_COUNT = 2;

    /**
     * End counters for the three animation kinds. They are fields and show() does not reset them,
     * so the cap counts ends across every guide view this object builds.
     */
    int switchEndCount = 0;
    int shieldEndCount = 0;
    int radioEndCount = 0;

    private InstallGuideToast toast;
    private Context context;
    private ResourceLoader resources;
    Handler handler;
    private int guideMode;
    private int windowType;

    /**
     * tickCount counts the displays made so far and picks the activate layout by parity; tickIndex
     * counts the ticks run and ends the chain once it passes TOAST_MAX_COUNT.
     */
    private int tickCount = 0;
    private int tickIndex = 0;
    private Timer timer;

    boolean windowShown = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View guideView;

    /**
     * Replaced by a new instance on every registration, so it refers to the most recently
     * registered receiver.
     */
    private HomeWatcherReceiver homeReceiver = null;

    /**
     * Must be constructed on a thread with a Looper, since new Handler() binds to the current
     * thread's looper; the close-dialogs receiver is registered straight away.
     */
    public InstallGuideWindow(Context context, int type, int windowType) {
        this.context = context;
        registerHomeReceiver(this.context);
        resources = ResourceLoader.createInstance(this.context);
        handler = new Handler();
        guideMode = type;
        this.windowType = windowType;

        // Up to Android 9 the toast path is used whatever windowType was passed.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            this.windowType = WINDOW_TYPE_TOAST;
        }
    }

    public void hide() {
        LogUtil.e("InstallGuide", "hide");

        if(this.timer != null) {
            this.timer.cancel();
            timer = null;
        }

        // hide() leaves the pending tick in place; raising tickIndex to the maximum makes that
        // tick increment past it, call hide() again and return without rescheduling, which ends
        // the chain.
        tickIndex = TOAST_MAX_COUNT;

        if(toast != null) {
            toast.hide();
        }

        removeWindowView();

        // The receiver reference is kept after unregistering, so a later hide() tries to
        // unregister it again and unregisterHomeReceiver logs the exception.
        unregisterHomeReceiver(context);
    }

    public void show() {
        LogUtil.e("InstallGuide", "show");
        // Tearing down first means a show() during a running cycle restarts the six ticks instead
        // of running two chains; removing all Handler callbacks also drops pending animation
        // replays from earlier views.
        hide();
        handler.removeCallbacksAndMessages(null);
        // hide() has just unregistered the previous receiver, so a fresh one is registered for
        // this cycle.
        registerHomeReceiver(context);

        tickIndex = 0;
        tickCount = 0;
        // tickIndex is 0 here, so the first tick is posted with no delay. Trace: ticks at 0, 4, 8,
        // 12, 16 and 20 seconds raise tickIndex to 1 through 6 and each one displays a view; the
        // tick at 24 seconds makes it 7 and hides.
        scheduleTick();
    }

    /**
     * Inflates a new view on every call and stores it in guideView, which removeWindowView later
     * uses to detach it; the animation starts before the view is displayed.
     */
    private View createGuideView() {

        if(guideMode == TOP_GUIDE_ACTIVATE) {
            // An even tickCount shows the switch layout and an odd one shows the shield layout, so
            // displays alternate: 0 switch, 1 shield, 2 switch.
            if(tickCount == 0 || tickCount%2 == 0) {
                guideView = resources.inflateLayout("libkbd_toast_install_v2_activate_0");
                startSwitchAnimation(guideView);
            } else {
                guideView = resources.inflateLayout("libkbd_toast_install_v2_activate_1");
                startShieldAnimation(guideView);
            }
        } else {
            guideView = resources.inflateLayout("libkbd_toast_install_v2_running");
            startRadioAnimation(guideView);
        }
        ViewUtils.setActionbarBackgroundThemeColor(context, guideView);
        return guideView;
    }

    /**
     * Fades the radio image in on the running layout; its text uses the same string as the switch
     * layout.
     */
    private void startRadioAnimation(View view) {
        LogUtil.e("InstallGuide", "doStartRadioAnimation");
        TextView tvGuide = (TextView) view.findViewById(resources.id.get("tv_guide"));
        // The resource string is a format pattern filled with the app name, then parsed as HTML so
        // its markup styles the text.
        String tmpStr = String.format(resources.getString("libkbd_activate_keyboard_1"), resources.getString("libkbd_app_name"));
        tvGuide.setText(Html.fromHtml(tmpStr));

        final ImageView radioView = (ImageView) view.findViewById(resources.id.get("iv_radio"));

        AlphaAnimation radioAnim = new AlphaAnimation(0.0f, 1.0f);
        radioAnim.setDuration(1000);
        radioAnim.setFillAfter(true);

        radioAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same fade-in is replayed after a 1000 ms pause, until radioEndCount
                // reaches MAX_REPEAT_COUNT.
                radioEndCount++;
                if (radioEndCount>=MAX_REPEAT_COUNT) return;

                final Animation aAnim = animation;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        radioView.startAnimation(aAnim);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        radioView.startAnimation(radioAnim);
    }

    /**
     * Draws the guide as an overlay window, replacing any view added before.
     */
    private void showWindow() {
        LogUtil.e("InstallGuide", "showWindow");
        try {
            removeWindowView();

            windowShown = true;
            guideView = createGuideView();
            // The layout parameters and the window manager are built on the first call only and
            // reused for later views.
            if(layoutParams == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                layoutParams = new WindowManager.LayoutParams();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Full screen width, with the height wrapping the content and the window pinned to
                // the top centre.
                layoutParams.width = metrics.widthPixels;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.type = WindowManager.LayoutParams.TYPE_PRESENTATION;

                // The window takes no focus and no touches, so input goes to whatever lies beneath
                // it, and the screen is kept on.
                layoutParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                layoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            windowManager.addView(guideView, layoutParams);

            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(300);
            fadeIn.setFillAfter(true);
            guideView.startAnimation(fadeIn);

        } catch (Exception e) {
            // Any failure, such as the window manager rejecting addView, is only logged; the tick
            // chain goes on regardless.
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Detaches the current guideView immediately. The window manager is fetched again because this
     * can run before showWindow has ever set it, for example from hide() in toast mode.
     */
    private void removeWindowView() {
        try {
            if(guideView != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeViewImmediate(guideView);
                LogUtil.e("InstallGuide", "removeWindowView");
            }

        } catch (Exception e) {
            // Exceptions, such as for a view that is not attached to a window, are logged and
            // swallowed so hide() can go on to unregister the receiver.
            LogUtil.printStackTrace(e);
            LogUtil.e("InstallGuide", "removeWindowView exception : " + e.toString());
        }
    }

    /**
     * Posts one tick; each tick that displays a view posts the next one, so the chain stops only
     * when a tick returns early.
     */
    private void scheduleTick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay for the next post is read after this increment, so every post except
                // the one from show() waits TOAST_DURATION.
                tickIndex++;
                if (tickIndex > TOAST_MAX_COUNT) {
                    hide();
                    return;
                } else {
                    LogUtil.e("InstallGuide", "TickTimer");
                    if (windowType == WINDOW_TYPE_TOAST) {
                        // The toast object is created once and reused for every later display.
                        if(toast == null) {
                            toast = new InstallGuideToast(context);
                        }
                        showToast();
                    } else {
                        showWindow();
                    }
                }
                // Counted after the display so the next createGuideView picks the other activate
                // layout.
                tickCount++;
                scheduleTick();
            }
        },tickIndex == 0 ? 0:TOAST_DURATION);
    }

    /**
     * Animates the switch layout: the on background fades in while the off background fades out,
     * and the on and off switch images fade the same way while both slide right together.
     */
    private void startSwitchAnimation(View view) {
        LogUtil.e("InstallGuide", "doStartSwitchAnimation");
        TextView tvGuide = (TextView) view.findViewById(resources.id.get("tv_guide"));
        String tmpStr = String.format(resources.getString("libkbd_activate_keyboard_1"), resources.getString("libkbd_app_name"));
        tvGuide.setText(Html.fromHtml(tmpStr));

        final ImageView bgOnView = (ImageView)view.findViewById(resources.id.get("iv_bg_on"));
        final ImageView bgOffView = (ImageView)view.findViewById(resources.id.get("iv_bg_off"));
        final ImageView switchOnView = (ImageView)view.findViewById(resources.id.get("iv_switch_on"));
        final ImageView switchOffView = (ImageView)view.findViewById(resources.id.get("iv_switch_off"));

        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);

        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setFillAfter(true);

        // measure(0, 0) passes an unspecified spec, so the width is the image's own size even
        // before layout.
        bgOnView.measure(0, 0);
        float iconWidth = bgOnView.getMeasuredWidth();
        // The slide covers 80% of that width; a 100 px image moves 80 px.
        float deltaX = iconWidth*0.8f;
        LogUtil.e("InstallGuide", "deltaX : " + deltaX);
        TranslateAnimation translateAnim = new TranslateAnimation(0, deltaX, 0, 0);
        translateAnim.setDuration(1000);
        translateAnim.setFillAfter(true);

        // AnimationSet(true) makes the children share the set's interpolator; the same translation
        // object sits in both sets.
        final AnimationSet ivSwitchOnSet = new AnimationSet(true);
        ivSwitchOnSet.addAnimation(fadeIn);
        ivSwitchOnSet.addAnimation(translateAnim);
        ivSwitchOnSet.setFillAfter(true);

        final AnimationSet ivSwitchOffSet = new AnimationSet(true);
        ivSwitchOffSet.addAnimation(fadeOut);
        ivSwitchOffSet.addAnimation(translateAnim);
        ivSwitchOffSet.setFillAfter(true);

        // The listener sits on the translation shared by both switch sets. Each end posts a full
        // replay after 1000 ms, until switchEndCount reaches MAX_REPEAT_COUNT.
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                switchEndCount++;
                // With the cap at 2, the switch cycle plays twice: the first end posts the replay
                // and the second returns here.
                if(switchEndCount>=MAX_REPEAT_COUNT) return;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgOnView.startAnimation(fadeIn);
                        bgOffView.startAnimation(fadeOut);
                        switchOnView.startAnimation(ivSwitchOnSet);
                        switchOffView.startAnimation(ivSwitchOffSet);
                        view.invalidate();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        bgOnView.startAnimation(fadeIn);
        bgOffView.startAnimation(fadeOut);
        switchOnView.startAnimation(ivSwitchOnSet);
        switchOffView.startAnimation(ivSwitchOffSet);
    }

    /**
     * Toast path of a tick; a new view is built each time, so each display starts its animations
     * from the beginning.
     */
    private void showToast() {
        LogUtil.e("InstallGuide", "showToast");
        LocaleUtil.hideToast();

        toast.showWithView(createGuideView());
    }

    /**
     * Animates the shield layout: the on shield fades in and the off shield fades out, while both
     * grow from 80% to full size about their centres.
     */
    private void startShieldAnimation(View view) {
        LogUtil.e("InstallGuide", "doStartShieldAnimation");
        TextView tvGuide = (TextView) view.findViewById(resources.id.get("tv_guide"));
        String tmpStr = String.format(resources.getString("libkbd_activate_keyboard_2"), resources.getString("libkbd_app_name"));
        tvGuide.setText(Html.fromHtml(tmpStr));

        final ImageView shieldOnView = (ImageView)view.findViewById(resources.id.get("iv_shield_on"));
        final ImageView shieldOffView = (ImageView)view.findViewById(resources.id.get("iv_shield_off"));

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000);
        fadeOut.setFillAfter(true);

        final AnimationSet ivShieldOnSet = new AnimationSet(true);
        ivShieldOnSet.addAnimation(fadeIn);
        ivShieldOnSet.addAnimation(scaleAnimation);
        ivShieldOnSet.setFillAfter(true);

        final AnimationSet ivShieldOffSet = new AnimationSet(true);
        ivShieldOffSet.addAnimation(fadeOut);
        ivShieldOffSet.addAnimation(scaleAnimation);
        ivShieldOffSet.setFillAfter(true);

        // The listener sits on the fade-out used only by the off set; each end, up to the cap,
        // posts a replay of both sets 1000 ms later.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                shieldEndCount++;
                if(shieldEndCount>=MAX_REPEAT_COUNT) return;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shieldOnView.startAnimation(ivShieldOnSet);
                        shieldOffView.startAnimation(ivShieldOffSet);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        shieldOnView.startAnimation(ivShieldOnSet);
        shieldOffView.startAnimation(ivShieldOffSet);
    }

    /**
     * A new receiver object is made on each call; show() calls this only after hide() has
     * unregistered the previous one.
     */
    private void registerHomeReceiver(Context context) {
        homeReceiver = new HomeWatcherReceiver();
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeReceiver, filter);
    }

    private void unregisterHomeReceiver(Context context) {
        // unregisterReceiver throws for a receiver that is not registered, such as after an
        // earlier hide(); that is logged and ignored.
        try {
            if (homeReceiver != null) {
                context.unregisterReceiver(homeReceiver);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Closes the guide when the user leaves with the home or recent-apps key, which the system
     * reports as a close-system-dialogs broadcast.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.e("InstallGuide", "HomeWatcherReceiver action : " + action);
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra tells the sources of the broadcast apart; any other reason
                // leaves the guide showing.
                String reason = intent.getStringExtra("reason");
                LogUtil.e("InstallGuide", "HomeWatcherReceiver reason : " + reason);
                if("homekey".equals(reason) || "recentapps".equals(reason)) {
                    hide();
                }
            }
        }
    }
}
