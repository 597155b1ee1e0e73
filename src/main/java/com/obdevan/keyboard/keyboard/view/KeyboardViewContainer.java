package com.obdevan.keyboard.keyboard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.obdevan.keyboard.activity.FontTypeActivity;
import com.obdevan.keyboard.activity.KeyboardSizeActivity;
import com.obdevan.keyboard.activity.MemoActivity;
import com.obdevan.keyboard.activity.NewsActivity;
import com.obdevan.keyboard.activity.PermCheckActivity;
import com.obdevan.keyboard.activity.RenewalActivity;
import com.obdevan.keyboard.activity.ThemeSelectActivityV2;
import com.obdevan.keyboard.activity.TranslationActivity;
import com.obdevan.keyboard.activity.util.ActivityUtil;
import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.callback.ThemePostExecuteCallback;
import com.obdevan.keyboard.callback.ThemeReadyCallback;
import com.obdevan.keyboard.finead.AdViewManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.Configurations;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.PhotoCropData;
import com.obdevan.keyboard.keyboard.header.HeaderViewManager;
import com.obdevan.keyboard.keyboard.header.KeyboardHeader;
import com.obdevan.keyboard.keyboard.header.KeyboardHost;
import com.obdevan.keyboard.keyboard.input.InputSession;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.SentenceManager;
import com.obdevan.keyboard.keyboard.view.modal.AlertModal;
import com.obdevan.keyboard.keyboard.view.modal.EmojiMoreModal;
import com.obdevan.keyboard.keyboard.view.modal.KeyboardModalContainer;
import com.obdevan.keyboard.keyboard.view.modal.Modal;
import com.obdevan.keyboard.keyboard.view.modal.NoticeModal;
import com.obdevan.keyboard.keyboard.view.modal.OneHandModal;
import com.obdevan.keyboard.keyboard.view.modal.SymbolMorePopup;
import com.obdevan.keyboard.keyboard.view.overlay.OverlayChildMainMenu;
import com.obdevan.keyboard.keyboard.view.overlay.OverlayChildSentence;
import com.obdevan.keyboard.keyboard.view.overlay.OverlayChildSpace;
import com.obdevan.keyboard.keyboard.view.popup.KeyboardPopup;
import com.obdevan.keyboard.keyboard.view.viewholder.BaseViewHolder;
import com.obdevan.keyboard.keyboard.view.viewholder.HandWriteViewHolder;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardHeaderViewHolder;
import com.obdevan.keyboard.keyboard.view.viewholder.KeyboardOverlayViewHolder;
import com.obdevan.keyboard.keyboard.view.viewholder.SentenceViewHolder;
import com.obdevan.keyboard.keyboard.view.viewholder.SentenceViewHolder2;
import com.obdevan.keyboard.keyboard.view.viewholder.SentenceViewHolder3;
import com.obdevan.keyboard.keyboard.view.viewholder.VoiceRecViewHolder;
import com.obdevan.keyboard.notice.AppNoticeManager;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.GetThemeAsync;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.valdavia.chubuifordesignkey.RecommendAppActivity;

import java.util.List;

/**
 * 헤더뷰와 키보드본체뷰, 각종 팝업뷰를 담는 컨테이너
 */
public class KeyboardViewContainer extends FrameLayout implements KeyboardHost, Modal.ModalOwner, OverlayChildMainMenu.OnMenuClickListener {

    protected static final String TAG = KeyboardViewContainer.class.getSimpleName();
    protected static final LogUtil LOG = new LogUtil("KeyboardViewContainer");

    /**
     * Synthetic keys that the main menu passes to keyHandler.onKeyHandle, so the settings and
     * hanja actions travel the same path as real key presses. The handler decides what each
     * numeric code does.
     */
    private static final Key KEY_USER_SETTINGS = Key.create("KEYCODE_USER_SETTINGS", 200, "");
    private static final Key KEY_USER_HANJA = Key.create("KEYCODE_USER_HANJA", 215, "");

    /**
     * Container of the key body. It is hidden while a popup holder or overlay child is shown, and
     * made visible and redrawn when they close. It is looked up by the id kbd_body_container each
     * time initViews rebuilds.
     */
    private KeyboardBodyContainer bodyContainer;

    /**
     * 키보드 상에 출력된 문장자동등록뷰, 음성인식뷰, 최근문장뷰, 자주하는문장뷰, 핸드라이팅뷰를 담는 컨테이너
     */
    private KeyboardBodyContainer popupContainer;

    /**
     * 최상위 부모 Overlay View
     */
    private KeyboardOverlayViewHolder overlayViewHolder;

    /**
     * 기호 확장 뷰
     */
    private SymbolExtendsView symbolExtendsView;

    /**
     * 스페이스 편집 뷰
     */
    private OverlayChildSpace spaceEditView;

    /**
     * 키보드 상단 메뉴 뷰. 클립보드, 음성인식 등등등.
     */
    private OverlayChildMainMenu mainMenuView;

    /**
     * 자주하는문장 뷰.
     */
    private OverlayChildSentence freqSentenceView;


    /**
     * Receives keyboard-shown, theme-change and font-size callbacks. It is always a
     * HeaderViewManager created in the constructor, and the same instance is handed to the header
     * view holder.
     */
    private KeyboardHeader keyboardListener;

    /**
     * 키보드 키 사이즈 레벨
     */
    private KeySizeLevels sizeLevel = new KeySizeLevels();

    /**
     * 키보드 알파값 (0~100)
     */
    private int alphaLevel = 100;

    /** 최상단 헤더뷰 */
    private KeyboardHeaderViewHolder headerViewHolder;
    /** 키보드본체뷰 */
    private KeyboardBodyView[] bodyViews;

    /** [0]:핸드라이팅, [1]:음성인식, [2]:문장, [3]:클립보드, [4]:자주하는 문장 뷰홀더를 배열로 가지고 있음. */
    private SentenceViewHolder3[] popupViewHolders = new SentenceViewHolder3[5];

    /** 이모지키보드뷰 */
    private KeyboardEmojiView emojiView;

    /** 한손 모드일 때 키보드 옆에 표시되는 뷰 */
    private KeyboardOneHandView oneHandLeftView;
    /**
     * Right-side panel, shown in ONEHAND_LEFT_HAND mode. Both side panels get their button
     * listeners in setupOneHandButtons the first time initViews finds them.
     */
    private KeyboardOneHandView oneHandRightView;

    /**
     * 키보드 뷰 뒤에 있는 배경 뷰 (움직이는 GIF 배경 등)
     */
    private ImageView backgroundImage;

    /**
     * Watches the clipboard view's layout passes so the background image's top margin can follow
     * that view's visibility. It is built in initViews only when both the background image and the
     * clipboard view exist.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    // 현재 적용된 테마 정보
    private Theme theme;

    /**
     * 이름으로 리소스를 찾아주는 헬퍼
     */
    protected ResourceLoader resourceHelper;

    /**
     * Prompt that offers restarting the keyboard when the theme has no usable image background. It
     * is kept in a field so a second request while it is showing returns early.
     */
    private PopupWindow reapplyThemePopup;
    // 현재 OneHandMode ONEHAND_NONE:기본, ONEHAND_RIGHT_HAND:왼쪽 뷰 표시, ONEHAND_LEFT_HAND:오른쪽 뷰 표시
    private int oneHandMode = KeyboardConfig.ONEHAND_NONE;

    /**
     * 각종 이벤트(키이벤트)에 대한 처리를 담당하는 리스너 핸들러
     */
    private KeyboardBodyView.KeyEventListener keyHandler;

    /**
     * Non-null from the moment showAd(true) creates it until showAd(false) drops it. While it
     * exists, further showAd(true) calls return without creating another.
     */
    private AdViewManager adViewManager;

    /**
     * PopupWindow wrapper shared by popup-window modals from showModal and by showMenuHelperPopup.
     * dismissPopupWindow hides it whenever hideModal runs.
     */
    private KeyboardPopup modalPopup;

    /**
     * Both shorter constructors delegate to the three-argument one, which does all the setup.
     */
    public KeyboardViewContainer(Context context) {
        this(context, null, 0);
    }

    public KeyboardViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 테마를 불러오는 비동기 작업
    private GetThemeAsync themeTask;

    /**
     * The context given to the constructor. It is used to inflate the reapply prompt, to build
     * popups and to start activities from callbacks.
     */
    private Context appContext;
    /**
     * The resource loader and the header listener must exist before initViews runs, because
     * initViews looks children up by name and passes the listener to the header holder.
     */
    public KeyboardViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        resourceHelper = ResourceLoader.createInstance(context);
        keyboardListener = createKeyboardListener(context);

        // A ViewGroup skips onDraw by default, and onDraw here paints the theme background, so
        // drawing has to be enabled explicitly.
        setWillNotDraw(false);
        initViews();
        KeyboardConfig config = KeyboardConfig.getInstance(context);

        // Size and opacity are read from config only after initViews, so the header update inside
        // initViews still sees the initial alpha of 100.
        sizeLevel.set(config.getKeyboardSizeConfig());
        alphaLevel = config.getKeyboardOpacity();
    }

    /**
     * Returns the kbdId of the keyboard loaded in the main body view. It returns -1 when the view,
     * its keyboard or any step in between throws, for example before a layout has been loaded.
     */
    private int getCurrentKeyboardId() {
        try {
            return getKeyboardView().getKeyboard().kbdId;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The context argument is ignored; every container gets its own new HeaderViewManager.
     */
    private KeyboardHeader createKeyboardListener(Context context) {
        return new HeaderViewManager();
    }

    /**
     * Defaults to true. Only a non-null configuration whose keyboardActive flag is false makes it
     * return false, so a missing configuration, or an exception during the lookup, leaves the
     * keyboard usable.
     */
    private boolean isKeyboardActive() {
        boolean active = true;
        try {
            Configurations keyboardAdConfiguration = FineADKeyboardManager.getInstance(getContext()).getKeyboardConfiguration();
            if (keyboardAdConfiguration != null) {
                active = keyboardAdConfiguration.keyboardActive;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return active;
    }

    /**
     * Opened when the header text view is tapped while the keyboard is inactive. A null
     * configuration throws inside the try and is only logged.
     */
    private void openFineAdLanding() {
        try {
            Configurations config = FineADKeyboardManager.getInstance(getContext()).getKeyboardConfiguration();
            CommonADUtil.goLandingURL(getContext(), config.keyboardActiveUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUpdateGuideMessage() {
        return resourceHelper.getString("libkbd_need_to_update");
    }

    /**
     * Marquee text line added into the header in initViews. It is hidden while the keyboard is
     * active. While inactive it holds the update guide message and is selected, which starts the
     * marquee.
     */
    private TextView headerTextView;
    /**
     * Called at each input start. When active, it hides the notice, re-attaches the stored key
     * handler, refreshes the header data, restarts the GIF from its first frame and checks whether
     * the theme needs reapplying. When inactive, it hides the header holder, shows the update
     * guide text and passes null to setKeyboardViewHandler. That null detaches input from every
     * child while keyHandler itself is kept.
     */
    private void refreshKeyboard() {
        initViews();
        boolean active = isKeyboardActive();

        if (active) {
            if (headerTextView != null) {
                headerTextView.setVisibility(View.GONE);
            }
            setKeyboardViewHandler(keyHandler);

            if (headerViewHolder != null) {
                headerViewHolder.updateData(getTheme(), alphaLevel);
            }

            startGif(true);

            showReapplyThemePopup();
        } else {

            if (headerViewHolder != null) {
                headerViewHolder.show(false);
            }

            if (headerTextView != null) {
                String msg = getUpdateGuideMessage();
                headerTextView.setText(msg);

                headerTextView.setVisibility(View.VISIBLE);
                headerTextView.setSelected(true);
            }

            if (active) {
                setKeyboardViewHandler(keyHandler);
            } else {
                setKeyboardViewHandler(null);
            }
        }
    }

    /**
     * Posted so it runs after the current pass, when the container is attached and can anchor the
     * PopupWindow. The prompt appears only when the theme type is not 1004 and the background is
     * missing or a plain ColorDrawable, and a popup that is already showing blocks a duplicate. OK
     * restarts the keyboard through KbdAPI, both buttons dismiss the prompt, and each display
     * writes a GET_THEME_EXCEPTION analytics event.
     */
    private void showReapplyThemePopup() {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (theme.type != 1004 && (theme.backgroundDrawable == null || theme.backgroundDrawable.getDrawable() instanceof ColorDrawable)) {
                            if (reapplyThemePopup != null && reapplyThemePopup.isShowing()) {
                                return;
                            }
                            View customView = LayoutInflater.from(appContext).inflate(resourceHelper.layout.get("libkbd_view_theme_reapply"), null);
                            reapplyThemePopup = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // The popup is focusable so its buttons take touches.
                            // INPUT_METHOD_NOT_NEEDED keeps it from interacting with the IME
                            // window, and disabling clipping lets it extend past the screen edges.
                            reapplyThemePopup.setFocusable(true);
                            reapplyThemePopup.setClippingEnabled(false);
                            reapplyThemePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

                            reapplyThemePopup.setBackgroundDrawable(ContextCompat.getDrawable(appContext, android.R.color.transparent));

                            int array[] = new int[2];
                            getLocationInWindow(array);

                            // A measure spec of 0 means UNSPECIFIED, so the content gets its
                            // natural size before it is shown.
                            customView.measure(0, 0);

                            // Shown centered over this container, and only while a context exists
                            // and the popup is not already showing.
                            if (getContext() != null && !reapplyThemePopup.isShowing()) {
                                reapplyThemePopup.showAtLocation(KeyboardViewContainer.this, Gravity.CENTER, 0, 0);
                            }

                            // The shadow elevation is applied to the inner parent view after
                            // showing, using the key-popup shadow dimension.
                            ViewCompat.setElevation(customView.findViewById(resourceHelper.id.get("ll_theme_reapply_parent")), resourceHelper.getDimension("libkbd_keypopup_shadow"));

                            customView.findViewById(resourceHelper.id.get("btnCancel")).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reapplyThemePopup.dismiss();
                                }
                            });

                            customView.findViewById(resourceHelper.id.get("btnOk")).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    KbdAPI.getInstance(appContext).startKeyboard();
                                    reapplyThemePopup.dismiss();
                                }
                            });

                            FirebaseAnalyticsHelper.getInstance(appContext).writeLog(FirebaseAnalyticsHelper.GET_THEME_EXCEPTION, "NOT FOUND THEME");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved theme without a completion callback.
     */
    public void applyDefaultConfiguration() {
        applyDefaultConfiguration(null);
    }

    /**
     * 설정에 저장된 테마를 불러와 적용한다.
     * @param callback 테마 적용 후 호출될 콜백
     */
    public void applyDefaultConfiguration(final ThemeReadyCallback callback) {
        // Any previous load still in RUNNING status is cancelled first; cancel(false) does not
        // interrupt a background step already in progress. The completion callback reads opacity
        // and size from config again, so values saved while the theme was loading are the ones
        // applied. The optional ThemeReadyCallback fires only after setViewConfiguration has
        // updated the views.
        final KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        cancelThemeTask();
        this.themeTask = new GetThemeAsync(config, new ThemePostExecuteCallback() {
            @Override
            public void onPostExecute(Theme theme) {
                int alpha = config.getKeyboardOpacity();
                KeySizeLevels sizeLevels = config.getKeyboardSizeConfig();
                setViewConfiguration(theme, alpha, sizeLevels);

                if (callback != null) {
                    callback.onThemeReady(theme);
                }
            }
        });
        this.themeTask.execute();
    }

    /**
     * Only a task in RUNNING status is cancelled; PENDING and FINISHED tasks are left alone. This
     * is called before each new load and when the view is detached from the window.
     */
    private void cancelThemeTask() {
        try {
            if (this.themeTask != null && themeTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.themeTask.cancel(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the header holder; this does nothing before initViews has created that holder.
     */
    @Override
    public void changeHeaderView() {
        if (headerViewHolder != null) {
            headerViewHolder.changeCustomHeaderView();
        }
    }

    /**
     * Stores the page in the shared state manager and reloads the emoji grid only when the page
     * actually changes, so repeating the current page does nothing. Failures, such as emojiView
     * not having been found yet, are swallowed without logging.
     */
    public void changeEmojiPage(int page) {
        KeyboardStateManager stateManager = KeyboardStateManager.createInstance(getContext());
        try {
            if (stateManager.mEmojiPage != page) {
                stateManager.mEmojiPage = page;
                emojiView.setData(page, stateManager.getCurrentEmojiset());
            }
        } catch (Exception e) {
        }
    }

    public AdViewManager getAdViewManager() {
        return adViewManager;
    }

    /**
     * Pauses a GIF background in place so startGif can resume it later. Any other drawable, a null
     * drawable, or an exception such as a missing backgroundImage hides the background image
     * instead.
     */
    private void stopGif(){

        try{
            Drawable dr = backgroundImage.getDrawable();
            if( dr != null && dr instanceof KbdGifDrawable ){
                KbdGifDrawable gif = (KbdGifDrawable)dr;
                gif.stop();
            }else{
                hideBackgroundImage();
            }
        }catch (Exception e){
            e.printStackTrace();
            hideBackgroundImage();
        }
    }

    /**
     * Acts only while the image is VISIBLE. It drops the drawable and the color filter and shrinks
     * the height to 0 so the image takes no layout space; applyBackground sets the height again
     * when a GIF returns.
     */
    private void hideBackgroundImage() {
        try{
            if(backgroundImage!=null && backgroundImage.getVisibility() == View.VISIBLE) {
                backgroundImage.setVisibility(View.GONE);
                backgroundImage.setImageDrawable(null);
                backgroundImage.clearColorFilter();
                backgroundImage.getLayoutParams().height = 0;
                backgroundImage.postInvalidate();
                backgroundImage.requestLayout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resumes the background only if both the theme and the image view hold a KbdGifDrawable.
     * reset=true restarts from the first frame and false continues from the current one. A theme
     * without a GIF falls through to hideBackgroundImage, while an exception returns without
     * hiding. The new Handler is bound to the calling thread's looper.
     */
    public void startGif(final boolean reset){

        // 핸들러에 넘겨 현재 처리가 끝난 뒤에 실행한다
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (theme != null && theme.backgroundDrawable != null && theme.backgroundDrawable.getDrawable() instanceof KbdGifDrawable) {
                        Drawable tmpDr = backgroundImage.getDrawable();
                        if (tmpDr instanceof KbdGifDrawable) {
                            KbdGifDrawable gif = (KbdGifDrawable) tmpDr;
                            if (!gif.isRunning()) {
                                if(reset)
                                    gif.startFromFirstFrame();
                                else
                                    gif.start();
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                hideBackgroundImage();
            }
        },0);
    }

    /**
     * Only decides whether the back press is consumed; the matching action runs in
     * onBackKeyReleased. The checks go in priority order: an open modal, any shown popup holder, a
     * body view asking for back, then the overlay holder's own answer. With none of these it
     * returns false and the system handles back.
     */
    public boolean onBackKeyPressed() {
        if (getModalContainer() != null) {
            return true;
        }
        if (getShownViewHolder() != null) {
            return true;
        }
        if (bodyViews != null) {
            for (KeyboardBodyView bodyView : bodyViews) {
                if (bodyView != null && bodyView.isNeedBackKey()) {
                    return true;
                }
            }
        }
        if (overlayViewHolder != null) {
            return overlayViewHolder.onBackKeyPressed();
        }
        return false;
    }


    /**
     * Returns the overlay's inner edit text, or null before the overlay holder exists.
     */
    public InnerEditText getTopEditText() {
        if (overlayViewHolder != null) {
            return overlayViewHolder.getInnerEditText();
        }
        return null;
    }

    /**
     * Returns the keyboard to its plain state: every popup holder is hidden, the popup container
     * is gone, header guides are cleared, the body is shown and redrawn, and any modal is removed.
     * Many holder callbacks set up in initViews end here, as do input start and detaching.
     */
    public void hideAllPopupViews() {
        // 팝업뷰가 활성화 된 경우 상태값 초기화
        for (BaseViewHolder viewholder : popupViewHolders) {
            if (viewholder != null) {
                viewholder.show(false);
            }
        }
        if (popupContainer != null) {
            // 팝업관련 컨테이너 숨김처리
            popupContainer.setVisibility(View.GONE);
        }

        if (headerViewHolder != null) {
            headerViewHolder.hideAllGuideView();
        }

        if (bodyContainer != null) {
            // 바디뷰 활성화
            bodyContainer.setVisibility(View.VISIBLE);
            bodyContainer.redraw();
        }

        hideModal();
        postInvalidate();
    }

    /**
     * Runs for each new input field. The overlay is forced closed and the InputSession singleton
     * released before the body views receive the editor info. Bubble, vibration and key tone
     * settings are read from config again each time, so changes made in settings apply from the
     * next field on. refreshKeyboard then re-evaluates the active state against the reset views.
     */
    public void onStartInputView(EditorInfo info) {
        hideForceOverlayView();
        if (keyboardListener != null) {
            keyboardListener.onKeyboardShown(this);
        }
        InputSession.releaseInstance();
        if (bodyViews != null) {
            KeyboardConfig config = KeyboardConfig.getInstance(getContext());

            boolean isBubbleOn = config.isBubbleEnabled();
            boolean vibratorEnabled = config.isVibratorEnabled();
            float vibratorStrength = config.getVibratorStrength();
            boolean keyToneEnabled = config.isKeytoneEnabled();
            int keyToneType = config.getKeytoneType();
            float keyToneVolume = config.getKeyToneVolume();

            for (KeyboardBodyView bodyView : bodyViews) {
                if (bodyView != null) {
                    bodyView.onStartInputView(info);
                    bodyView.enableBubble(isBubbleOn);
                    bodyView.enableVibrator(vibratorEnabled, vibratorStrength);
                    bodyView.enableKeytone(keyToneEnabled, keyToneType, keyToneVolume);
                }
            }
        }
        hideAllPopupViews();
        refreshKeyboard();

        if (headerViewHolder != null) {
            headerViewHolder.hideAllGuideView();
        }
    }

    /**
     * Forwarded only to the space edit overlay, which tracks the selection to move the cursor.
     */
    public void onTextSelectionChanged(int selStart, int selEnd) {
        if (spaceEditView != null) {
            spaceEditView.onTextSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Takes the overlay out of its search mode when the emoji key is tapped.
     */
    public void onEmojiKeyClick() {
        if (overlayViewHolder != null) {
            overlayViewHolder.exitSearchMode(true);
        }
    }

    /**
     * Hides the overlay even in search mode, unlike showOverlayView(false), which leaves a
     * searching overlay alone.
     */
    public void hideForceOverlayView() {

        if (overlayViewHolder != null) {
            overlayViewHolder.show(false);
        }
    }

    /**
     * Makes sure the children exist before wiring the handler. A null listener detaches input from
     * all children but keeps the stored keyHandler.
     */
    public void setKeyboardViewHandler(KeyboardBodyView.KeyEventListener listener) {
        initViews();
        applyKeyHandler(listener);
    }

    /**
     * The main KeyboardView sits at bodyViews[0]. This returns null, after logging, if the array
     * was never created, and a body view of another type would also throw inside the try and give
     * null.
     */
    public KeyboardView getKeyboardView() {
        initViews();
        try {
            return (KeyboardView) bodyViews[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Height of the kbd_body_parent view. It is 0 if that view cannot be found, and also 0 before
     * the first layout pass.
     */
    public int getKeyboardBodyHeight() {
        View keyboardContainer = resourceHelper.findViewById(this, "kbd_body_parent");
        if(keyboardContainer!=null)
            return keyboardContainer.getHeight();
        return 0;
    }

    /**
     * Performs the back action in priority order. A modal is closed first. Otherwise the shown
     * popup holder handles back, and all popups are hidden if it declines. Next, each body view
     * that needs back runs its action, then the space edit or frequent sentence overlay is closed.
     * Body views run before the overlay checks, so one press can trigger a body action and an
     * overlay close together. The return value says whether anything consumed the key.
     */
    public boolean onBackKeyReleased() {
        if (getModalContainer() != null) {
            hideModal();
            return true;
        }

        BaseViewHolder viewHolder = getShownViewHolder();
        if (viewHolder != null) {
            if (!viewHolder.onBackButtonClick()) {
                hideAllPopupViews();
            }
            return true;
        }

        boolean needBack = false;

        if (bodyViews != null) {
            // Body 내부 뷰가 필요로 하는 백버튼처리 우선 실행
            for (KeyboardBodyView bodyView : bodyViews) {
                if (bodyView != null && bodyView.isNeedBackKey()) {
                    bodyView.onBackKeyPressed();
                    needBack = true;
                }
            }
        }

        if (spaceEditView.getVisibility() == View.VISIBLE) {
            hideOverlayChild(1);
            return true;
        }

        if (freqSentenceView.getVisibility() == View.VISIBLE) {
            hideFreqSentenceView();
            return true;
        }

        return needBack;
    }

    /**
     * Cleanup runs before super. The overlay is hidden, the background image and its height are
     * released, any running theme load is cancelled, and popups and the modal are removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (overlayViewHolder != null) {
            overlayViewHolder.show(false);
        }
        hideBackgroundImage();
        cancelThemeTask();
        hideAllPopupViews();
        super.onDetachedFromWindow();
    }

    /**
     * Reapplies the current theme and size levels with a new opacity. The value passes through the
     * clamping and theme override in setViewConfiguration.
     */
    public void setAlphaLevel(int alpha) {
        setViewConfiguration(theme, alpha, sizeLevel);
    }

    /**
     * 각 테마에서 테마에 대한 뷰 설정을 함.
     * @param theme 테마설정
     * @param alphaLevel  키보드 배경 알파값 (0 ~ 100)
     * @param sizeLevel 키보드 사이즈 설정 값
     */
    public void setViewConfiguration(Theme theme, int alphaLevel, KeySizeLevels sizeLevel) {
        // initViews runs first so every child that receives the new theme has been looked up.
        initViews();

        updateHeaderViewVisibility();

        // The levels are loaded into this container's own sizeLevel object, which is the instance
        // later handed to the children.
        this.sizeLevel.set(sizeLevel);

        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if(alphaLevel < 0) alphaLevel = 0;
        else if(alphaLevel > 100) alphaLevel = 100;

        // A null theme keeps the current one, which lets setAlphaLevel change only the opacity.
        if (theme != null) {
            this.theme = theme;
            if(theme instanceof ThemeBrainpub) {
                ThemeBrainpub p = (ThemeBrainpub)theme;
            }
        }
        // A theme that disables alpha always gets full opacity 100, whatever was requested. With
        // no theme at all, the requested value is kept.
        if (this.theme == null || this.theme.isEnableAlpha()) {
            this.alphaLevel = alphaLevel;
        } else {
            this.alphaLevel = 100;
        }

        // Each body view is linked back to this container again.
        if (bodyViews != null) {
            for (KeyboardBodyView bodyView : bodyViews) {
                if (bodyView != null) {
                    bodyView.setContainer(this);
                }
            }
        }

        if (keyboardListener != null) {
            keyboardListener.onThemeChanged(this.theme);
        }

        // Size levels reach the body views, both containers and the side panels before the overlay
        // children receive the theme.
        setKeyboardSizeLevel(this.sizeLevel);

        //Emoji View
        if (emojiView != null) {
            emojiView.setTheme(this.theme);
            emojiView.setSizeLevel(this.sizeLevel);
        }

        //Overlay
        if (overlayViewHolder != null) {
            overlayViewHolder.setTheme(this.theme);
        }

        if (symbolExtendsView != null) {
            symbolExtendsView.setTheme(this.theme);
        }

        if (spaceEditView != null) {
            spaceEditView.setTheme(this.theme);
        }

        if (mainMenuView != null) {
            mainMenuView.setTheme(this.theme);
        }

        if (freqSentenceView != null) {
            freqSentenceView.setTheme(this.theme);
        }

        // Only the main keyboard view receives the key background alpha; the more-symbol view at
        // bodyViews[1] does not.
        KeyboardBodyView bodyView = getKeyboardView();
        if (bodyView != null) {
            bodyView.setKeyBgAlpha(this.alphaLevel);
        }

        // The header color and the one-hand icons use the resolved this.theme and this.alphaLevel.
        // applyBackground receives the theme argument, so a null argument hides the background
        // image. It copies the drawable and pauses playback, which leaves a GIF background stopped
        // until startGif or setTheme starts it.
        updateHeaderColor(this.alphaLevel);
        applyBackground(theme, true, false);
        updateOneHandIcons();

        // 배경 크기 캐시를 초기화해 다음 그리기에서 다시 계산한다.
        cachedBgWidth = 0;
        cachedBgHeight = 0;


        // Invalidating makes onDraw recompute the background bounds, and requesting layout lets
        // the changed size levels be measured.
        postInvalidate();
        requestLayout();
    }

    /**
     * Applies the theme, which leaves a GIF background paused. It then calls applyBackground again
     * without copying and with playback on, so startGif gets reset=false and the GIF starts from
     * its current frame.
     */
    public void setTheme(Theme theme, int alpha) {
        setViewConfiguration(theme, alpha, sizeLevel);
        applyBackground(theme, false, true );
    }

    /**
     * Tints the four side-panel button images with ViewUtils.colorWithAlpha(textColor, 0.5f).
     * Photo themes use the normal key text color and other themes use the header text color.
     * Missing images are skipped, and nothing changes without a theme.
     */
    private void updateOneHandIcons() {
        try {
            ImageView img_btnExpandKeyboard1 = (ImageView) resourceHelper.findViewById(oneHandLeftView, "iv_btnExpandKeyboard1");
            ImageView img_btnOneHandRight1 = (ImageView) resourceHelper.findViewById(oneHandLeftView, "iv_btnOneHandLeft");

            ImageView img_btnExpandKeyboard2 = (ImageView) resourceHelper.findViewById(oneHandRightView, "iv_btnExpandKeyboard2");
            ImageView img_btnOneHandLeft1 = (ImageView) resourceHelper.findViewById(oneHandRightView, "iv_btnOneHandRight");
            if (theme != null) {
                int textColor = theme.isPhotoTheme() ? theme.normalKey.textColor : theme.headerView.textColor;

                if (img_btnExpandKeyboard1 != null) {
                    ViewUtils.setImageColor(img_btnExpandKeyboard1.getDrawable(), ViewUtils.colorWithAlpha(textColor, 0.5f));
                }

                if (img_btnOneHandRight1 != null) {
                    ViewUtils.setImageColor(img_btnOneHandRight1.getDrawable(), ViewUtils.colorWithAlpha(textColor, 0.5f));
                }

                if (img_btnExpandKeyboard2 != null) {
                    ViewUtils.setImageColor(img_btnExpandKeyboard2.getDrawable(), ViewUtils.colorWithAlpha(textColor, 0.5f));
                }

                if (img_btnOneHandLeft1 != null) {
                    ViewUtils.setImageColor(img_btnOneHandLeft1.getDrawable(), ViewUtils.colorWithAlpha(textColor, 0.5f));
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The container size for which the background drawable's bounds were last computed. A value of
     * 0 forces drawBackground to recompute them on the next draw.
     */
    private int cachedBgWidth = 0;
    private int cachedBgHeight = 0;
    /**
     * Paints the theme background behind the children, and draws nothing when there is no theme.
     * While the popup container is visible, a blurred version of a static background replaces it.
     * The size cache is cleared for the blurred drawable, since it is a different object that
     * needs its own bounds.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if(theme == null) return;

        Drawable backgroundDrawable = theme.backgroundDrawable == null ? null : theme.backgroundDrawable.getDrawable();
        if(backgroundDrawable != null && !(backgroundDrawable instanceof KbdGifDrawable)) {

            if(popupContainer != null && popupContainer.getVisibility() == View.VISIBLE) {
                try {
                    Drawable blurDrawable = theme.backgroundDrawable.getBlurDrawable(getContext());
                    if(blurDrawable != null) {
                        cachedBgWidth = 0;
                        cachedBgHeight = 0;
                        backgroundDrawable = blurDrawable;
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }

        //KbdGifDrawable는 뷰의 서페이스에 그리므로 onDraw에서는 그리지 않는다
        if (!(backgroundDrawable instanceof KbdGifDrawable)) {
            drawBackground(canvas, backgroundDrawable);
        }
    }

    /**
     * Scales the drawable to cover the whole view while keeping its aspect ratio, and centers it.
     * Example: a 1080x800 view and a 1000x500 drawable give height = 1080*500/1000 = 540, which is
     * less than 800. The height then becomes 800 and the width 1000*800/500 = 1600, so the bounds
     * are (-260, 0, 1340, 800). An intrinsic size of 0 falls back to the view size.
     */
    private void drawBackground(Canvas canvas, Drawable backgroundDrawable) {


        int newWidth= getWidth();
        int newHeight = getHeight();

        if(backgroundDrawable!=null){
            //기본 BackDrawable의 Size 설정
            if( newWidth != cachedBgWidth || newHeight != cachedBgHeight ) {
                int intrinsicWidth = backgroundDrawable.getIntrinsicWidth();
                int intrinsicHeight = backgroundDrawable.getIntrinsicHeight();

                if(intrinsicWidth==0) intrinsicWidth = newWidth;
                if(intrinsicHeight==0) intrinsicHeight = newHeight;

                int height = newWidth*intrinsicHeight/intrinsicWidth;
                int width = newWidth;
                if(height<newHeight){
                    height = newHeight;
                    width = intrinsicWidth*height/intrinsicHeight;
                }

                int left = (newWidth-width)/2;
                int top = (newHeight-height)/2;
                int right = left + width;
                int bottom = top + height;

                backgroundDrawable.setBounds(left,top,right,bottom);
                cachedBgWidth = newWidth;
                cachedBgHeight = newHeight;
            }

            // Any Throwable from drawing is caught and logged, so one failing drawable does not
            // abort the whole draw.
            if( canvas != null ) {
                try{
                    backgroundDrawable.draw(canvas);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        } else {
            //백그라운드 이미지가 없는 경우 테마에서 설정한 백그라운드 컬러로 출력한다.
            cachedBgWidth = 0;
            cachedBgHeight = 0;
            if( canvas != null ) {
                canvas.drawColor(theme.backgroundColor);
            }
        }
    }


    /**
     * Last mode passed to setOneHandMode, whether or not the side panels were present.
     */
    public int getOneHandMode() {
        return oneHandMode;
    }

    /**
     * The mode is stored even when the side views are missing. Visibility is only changed when
     * both side views and the keyboard view exist. ONEHAND_RIGHT_HAND shows the left view,
     * ONEHAND_LEFT_HAND the right, and anything else hides both.
     */
    public void setOneHandMode(final int oneHandMode) {
        // Closes any modal and makes sure the side panels and the keyboard view have been looked
        // up before switching.
        hideModal();
        initViews();
        KeyboardView keyboardView = getKeyboardView();
        this.oneHandMode = oneHandMode;
        // 왼쪽 오른쪽 일반 모드를 쓸 수 없으면 뷰를 설정할 수 없음
        if (oneHandLeftView != null && oneHandRightView != null && keyboardView != null) {
            // Body views get the current size levels again before the side panel visibility
            // changes.
            if (bodyViews != null) {
                for (KeyboardBodyView bodyView : bodyViews) {
                    if (bodyView != null) {
                        bodyView.setSizeLevel(sizeLevel);
                    }
                }
            }

            switch (oneHandMode) {
                case KeyboardConfig.ONEHAND_RIGHT_HAND:
                    oneHandLeftView.setVisibility(VISIBLE);
                    oneHandRightView.setVisibility(GONE);
                    break;
                case KeyboardConfig.ONEHAND_LEFT_HAND:
                    oneHandLeftView.setVisibility(GONE);
                    oneHandRightView.setVisibility(VISIBLE);
                    break;
                default:
                    oneHandLeftView.setVisibility(GONE);
                    oneHandRightView.setVisibility(GONE);
            }
        }
    }

    /**
     * Loads the given levels into the shared sizeLevel object and hands that same instance to the
     * body views, both body containers and both side panels. The number-row menu item calls this
     * with the current levels after toggling the row.
     */
    public void setKeyboardSizeLevel(KeySizeLevels sizeLevel) {
        this.sizeLevel.set(sizeLevel);
        if (bodyViews != null) {
            for (KeyboardBodyView bodyView : bodyViews) {
                if (bodyView != null) {
                    bodyView.setSizeLevel(this.sizeLevel);
                }
            }
        }

        if (bodyContainer != null) {
            bodyContainer.setSizeLevel(this.sizeLevel);
        }

        if (popupContainer != null) {
            popupContainer.setSizeLevel(this.sizeLevel);
        }

        if (oneHandLeftView != null) {
            oneHandLeftView.setSizeLevel(this.sizeLevel);
        }

        if (oneHandRightView != null) {
            oneHandRightView.setSizeLevel(this.sizeLevel);
        }
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Root view of the header's menu button holder, or null when the header holder is missing.
     */
    public View getMenuButtonView() {
        try{
            return headerViewHolder.getMenuButtonHolder().itemView;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /**
     * Once the static SHOW_AD_TRYED flag is set by a first show attempt, later show requests
     * return immediately. Nothing is added or removed while the top menu is disabled. On success
     * the ad view becomes visible. On failure, or when the manager asks for it, showAd(false)
     * removes the ad view from the header and drops the manager.
     */
    public synchronized void showAd(boolean show) {
        Context context = getContext();
        if (show && KeyboardStyleConfig.SHOW_AD_TRYED) {
            return;
        }
        ViewGroup headerView = headerViewHolder == null ? null : headerViewHolder.getContainer();
        try {
            updateHeaderViewVisibility();
            if (KeyboardConfig.getInstance(getContext()).isEnableKeyboardTopMenu()) {
                if (show) {
                    KeyboardStyleConfig.SHOW_AD_TRYED = true;
                    if (adViewManager != null) {
                        return;
                    }
                    adViewManager = new AdViewManager(context, null);
                    adViewManager.setAdViewManagerListener(new AdViewManager.AdResultListener() {
                        @Override
                        public void onAdResult(AdViewManager manager, boolean success) {
                            if (success) {
                                if (adViewManager != null) {
                                    adViewManager.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showAd(false);
                            }
                        }

                        @Override
                        public void showAdView(boolean visible) {
                            showAd(visible);
                        }
                    });
                    // The ad view starts GONE and is added to the header before the request, so it
                    // only appears once onAdResult reports success.
                    adViewManager.setVisibility(View.GONE);
                    View adView = adViewManager.getView();
                    if (adView != null) {
                        headerView.addView(adView);
                    }
                    if (adViewManager != null) {
                        adViewManager.request();
                    }
                } else if (adViewManager != null) {
                    View adView = adViewManager.getView();
                    if (adView != null && headerView != null) {
                        headerView.removeView(adView);
                    }
                    adViewManager = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when keyHandler is null or when the notice manager returns no popup view. Both the
     * popup's own click callback and its btnClose button close the modal.
     */
    public void showAppNotice() {
        LogUtil.e("AppNoticeManager", "showAppNotice()");
        if (keyHandler == null) {
            LogUtil.e("AppNoticeManager", "mLastKeyHandler == null ::: return");
            return;
        }

        final AppNoticeManager appNoticeManager = AppNoticeManager.getInstance(getContext());
        View noticeView = appNoticeManager.getNoticePopup(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideModal();
            }
        });

        if (noticeView == null) {
            LogUtil.e("AppNoticeManager", "noticeView is null ::: return");
            return;
        }

        resourceHelper.findViewById(noticeView, "btnClose").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideModal();
            }
        });

        Modal modal = new Modal(noticeView);
        modal.setOnDismissListener(new Modal.OnDismissListener() {
            @Override
            public void onDismiss(Modal dialog) {
            }
        });
        showModal(modal);
    }

    /**
     * Closes both kinds of modal. modalPopup is dismissed, the first KeyboardModalContainer child
     * is hidden and removed, and the body views are invalidated so keys that were under the modal
     * repaint. With no modal open, only the invalidation takes effect.
     */
    @Override
    public void hideModal() {
        dismissPopupWindow();
        KeyboardModalContainer modalContainer = getModalContainer();
        if (modalContainer != null) {
            modalContainer.hide();
            removeView(modalContainer);
        }
        if (bodyViews != null) {
            for (View view : bodyViews) {
                if (view != null) {
                    view.postInvalidate();
                }
            }
        }
    }

    /**
     * Scans direct children for the first KeyboardModalContainer. The back-key methods and the
     * auto-dismiss timers treat its presence as an open modal.
     */
    private KeyboardModalContainer getModalContainer() {
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View view = getChildAt(i);
            if (view != null && view instanceof KeyboardModalContainer) {
                return (KeyboardModalContainer) view;
            }
        }
        return null;
    }

    /**
     * Returns the first popup holder whose isShown is true, checking indexes 0 to 4 in order, or
     * null if none is shown.
     */
    private BaseViewHolder getShownViewHolder() {
        BaseViewHolder viewHolder = null;

        for (BaseViewHolder holder : popupViewHolders) {
            if (holder != null && holder.isShown()) {
                viewHolder = holder;
                break;
            }
        }

        return viewHolder;
    }

    /**
     * When showing with a handler attached and the emoji button guide still due, the guide bubble
     * appears instead of the overlay. The guide is marked shown only if the bubble could actually
     * be displayed. Otherwise the overlay is shown or hidden, except that an overlay in search
     * mode is left untouched.
     */
    public void showOverlayView(boolean show) {
        if(show && keyHandler!=null && KeyboardConfig.getInstance(getContext()).shouldShowEmojiButtonGuide() && showEmojiButtonBubble()) {
            KeyboardConfig.getInstance(getContext()).setEmojiButtonGuideShown();
        } else {
            if(overlayViewHolder!=null && !overlayViewHolder.isSearchMode()) {
                overlayViewHolder.show(show);
            }
        }
    }

    /**
     * Closes the overlay and pauses the GIF background, or hides the background image when it is
     * not a GIF.
     */
    public void onHideWindow() {
        hideForceOverlayView();
        stopGif();
    }

    /**
     * Symbol layouts open symbol-extends, and the emoji grid shows only on the emoji layout. Any
     * keyboard change closes the other overlay children and the modal.
     */
    public void onKeyboardChanged(KeyDrawer query, int layoutId) {
        if (KeyboardRegistry.isSymbolKeyboard(layoutId)) {
            showSymbolExtends();
        } else {
            showKeyboardView();
        }
        if (emojiView != null) {
            emojiView.setVisibility(layoutId == KeyboardRegistry.KBD_ID_EMOJI ? View.VISIBLE : View.GONE);
            if (layoutId == KeyboardRegistry.KBD_ID_EMOJI) {
                // The emoji grid reloads from the state manager's current page and emoji set each
                // time the emoji layout is entered.
                KeyboardStateManager stateManager = KeyboardStateManager.createInstance(getContext());
                emojiView.setData(stateManager.mEmojiPage, stateManager.getCurrentEmojiset());
            }
        }
        hideSpaceEditView();
        hideMainMenuView();
        hideFreqSentenceView();
        hideModal();
        updateHeaderViewVisibility();
    }

    public void updateHeaderViewFontSize() {
        if (keyboardListener != null) {
            keyboardListener.onFontSizeChanged();
        }
    }

    /**
     * The header follows the top-menu setting, but an overlay in search mode keeps it VISIBLE even
     * with the menu off. GONE releases the header's height, whereas setHeaderVisible uses
     * INVISIBLE.
     */
    public synchronized void updateHeaderViewVisibility() {
        boolean visible = KeyboardConfig.getInstance(getContext()).isEnableKeyboardTopMenu();

        if (!visible && isSearchOverlayShown()) {
            visible = true;
        }

        ViewGroup headerView = headerViewHolder == null ? null : headerViewHolder.getContainer();

        int visibility = visible ? View.VISIBLE : View.GONE;

        if (headerView != null)  headerView.setVisibility(visibility);
    }

    private boolean isSearchOverlayShown() {
        return (overlayViewHolder != null && overlayViewHolder.isShown() && overlayViewHolder.isSearchMode());
    }

    /**
     * True when at least one installed activity answers RecognizerIntent.ACTION_RECOGNIZE_SPEECH.
     * Otherwise the voice menu item shows the speech settings dialog.
     */
    private boolean hasVoiceRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);

        if (resInfo.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows the modal with id 0; only the language bubble uses a different id.
     */
    public void showModal(final Modal modal) {
        showModal(modal, 0);
    }

    /**
     * Hides any current modal and the key bubble, then builds a KeyboardModalContainer. Clickable
     * modals make both the container and the content clickable and focusable, so they consume
     * touches. Popup-window modals keep their content in a KeyboardPopup and only tint the
     * container with bgColor; other modals are placed inside the container.
     */
    public void showModal(final Modal modal, int modalId) {
        hideModal();

        getKeyboardView().hideBubble(false);

        modal.setModalOwner(this);

        final KeyboardModalContainer container = new KeyboardModalContainer(getContext());
        boolean clickable = modal.isClickable();
        container.setModalId(modalId);
        container.setClickable(clickable);
        container.setFocusable(clickable);

        modal.getContentView().setClickable(clickable);
        modal.getContentView().setFocusable(clickable);

        if (modal.isShowPopupWindow()) {
            container.setBackgroundColor(modal.bgColor);
        } else {
            container.show(modal);
        }

        Handler handler = null;

        // The view's own handler is preferred, and the IME's post handler is the fallback. With
        // neither, the container is never added and no auto-dismiss is scheduled.
        try {
            handler = getHandler();

            if (handler == null && ImeCommon.mIme.mPostHandler != null) {
                handler = ImeCommon.mIme.mPostHandler;
            }

        } catch (Exception e) {

        }

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup holder = KeyboardViewContainer.this;
                        // Modals that fit the keyboard take the container's current pixel size;
                        // others span the full width with wrapped height.
                        if (modal.isFitKeyboardView()) {
                            holder.addView(container, holder.getWidth(), holder.getHeight());
                        } else {
                            holder.addView(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        }

                        if (modal.isShowPopupWindow()) {
                            modalPopup = new KeyboardPopup(appContext);
                            modalPopup.showOneHandPopup(holder, modal.getContentView());
                            // After the popup window is dismissed, the modal container is removed
                            // 100 ms later. This happens only if it is still the current
                            // container, so a modal opened in the meantime stays.
                            modalPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    KeyboardViewContainer.this.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getModalContainer() == container) {
                                                hideModal();
                                            }
                                        }
                                    }, 100);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5);
            // A positive modalLength, in milliseconds, closes the modal automatically with the
            // same identity check. Example: a modalLength of 3000 closes this modal 3 s after
            // showModal unless it has already been replaced.
            if (modal.modalLength > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getModalContainer() == container) {
                            hideModal();
                        }
                    }
                }, modal.modalLength);
            }
        }
    }

    /**
     * Hides modalPopup only while it is showing.
     */
    private void dismissPopupWindow() {
        if (modalPopup != null && modalPopup.isShowing()) {
            modalPopup.hide();
        }
    }

    /**
     * Every menu choice first clears popups and closes the main menu. Unknown ids return without
     * further action.
     */
    @Override
    public void onMenuClicked(int id) {
        hideAllPopupViews();
        hideMainMenuView();
        final Context context = getContext();
        switch (id) {
            case KeyboardConfig.KBD_MENU_POPULAR: {
                final SentenceManager sentenceManager = SentenceManager.getInstance(context);
                // When the sentence cache is empty, sentences load asynchronously, and the view
                // opens only if loading produced data. An empty result opens nothing.
                if (sentenceManager.isEmpty()) {
                    sentenceManager.loadInitialData(new SentenceManager.DataChangeListener() {
                        @Override
                        public void onSentenceLoaded() {
                            if(!sentenceManager.isEmpty()) {
                                showSentenceView(true);
                            }
                        }

                        @Override
                        public void onCategoryButtonClick(long ctg_id) {

                        }
                    });
                } else {
                    showSentenceView(true);
                }
                break;
            }
            case KeyboardConfig.KBD_MENU_VOICE: {
                // Without RECORD_AUDIO a permission activity starts instead. With the permission
                // but no recognizer, the settings dialog appears. Otherwise holder 1, the voice
                // view, opens.
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    PermCheckActivity.startActivityForVoiceRecord(getContext());
                } else {
                    if (!hasVoiceRecognizer()) {
                        showGoogleSettingDialog(getContext());
                    } else {
                        showViewHolder(1);
                    }
                }
                break;
            }
            case KeyboardConfig.KBD_MENU_HAND: {
                showViewHolder(0);
                break;
            }
            case KeyboardConfig.KBD_MENU_HANJA: {
                try {
                    // Routed through the key handler as KEY_USER_HANJA. A null handler throws, and
                    // the exception is only logged.
                    keyHandler.onKeyHandle(bodyViews[0], KEY_USER_HANJA, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case KeyboardConfig.KBD_MENU_FREQ_SENTENCE: {
                showFreqSentenceView();
                break;
            }
            case KeyboardConfig.KBD_MENU_MEMO: {
                MemoActivity.startActivity(context);
                break;
            }
            case KeyboardConfig.KBD_MENU_TRANSLATION: {
                TranslationActivity.startActivity(context);
                break;
            }
            case KeyboardConfig.KBD_MENU_THEME: {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context is not an Activity when
                // started from the keyboard service.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setClass(context, ThemeSelectActivityV2.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

                if (KeyboardPackage.getInstance(context).isPhoneKukiKeyboard()) {
                    showRenewalIfNeeded(context);
                }

                break;
            }
            case KeyboardConfig.KBD_MENU_EDIT: {
                showSpaceEditView();
                break;
            }
            case KeyboardConfig.KBD_MENU_NUMBER: {
                // Flips the stored top-number-row flag, applies it to the main body view, and
                // pushes the size levels again.
                KeyboardConfig config = KeyboardConfig.getInstance(context);
                boolean enable = !config.isEnableTopNumberKey();
                config.setEnableTopNumberKey(enable);
                this.bodyViews[0].setEnableNumberKeypad(enable);
                setKeyboardSizeLevel(sizeLevel);
                break;
            }
            case KeyboardConfig.KBD_MENU_SETTING: {
                try {
                    keyHandler.onKeyHandle(bodyViews[0], KEY_USER_SETTINGS, false);
                    if (KeyboardPackage.getInstance(context).isPhoneKukiKeyboard()) {
                        showRenewalIfNeeded(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case KeyboardConfig.KBD_MENU_NEWS: {
                NewsActivity.startActivity(context);
                break;
            }
            case KeyboardConfig.KBD_MENU_ONE_HAND: {
                try {
                    // The config toggles to the next one-hand mode and returns it, and the IME
                    // applies that mode.
                    KeyboardConfig config = KeyboardConfig.getInstance(appContext);
                    int newMode = config.toggleOneHandMode();
                    ImeCommon.mIme.setOneHandMode(newMode);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                break;
            }
            case KeyboardConfig.KBD_MENU_APP: {
                try {
                    // NEW_TASK is added only for a non-Activity context, and SINGLE_TOP reuses the
                    // activity if it is already on top. The app key extra is attached only when it
                    // is non-empty.
                    Intent contentsHub = new Intent(Intent.ACTION_VIEW);
                    contentsHub.setClass(context, RecommendAppActivity.class);

                    FineADKeyboardManager finKbdMgr = FineADKeyboardManager.getInstance(context);
                    String contentsHubAppKey = finKbdMgr.getContentsHubAppKey();
                    if (!TextUtils.isEmpty(contentsHubAppKey)) {
                        contentsHub.putExtra("contentshub_appkey", contentsHubAppKey);
                    }

                    if (!(context instanceof Activity)) {
                        contentsHub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    contentsHub.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(contentsHub);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                break;
            }
            case KeyboardConfig.KBD_MENU_FONT: {
                try {
                    // The keyboard window is hidden before the font activity starts.
                    ImeCommon.mIme.hideWindow();
                    FontTypeActivity.startActivity(appContext);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                break;
            }
            default:
                return;
        }
    }

    /**
     * Reads a one-time flag through reflection on a preference class looked up by name. If the
     * popup has not been shown yet, it starts RenewalActivity and sets the flag, so later calls
     * return false. Any failure, including the class not being present, is logged and returns
     * false.
     */
    private boolean showRenewalIfNeeded(Context context) {
        try {
            Class<?> prefDbClass = Class.forName("com.brainpub.phonedecor.config.PrefDB");
            Object prefDB = prefDbClass.getMethod("getInstance", Context.class).invoke(null, context);
            boolean isShown = (Boolean) prefDbClass.getMethod("isShowRenewalPopup").invoke(prefDB);
            if (!isShown) {
                RenewalActivity.startActivity(appContext);
                prefDbClass.getMethod("setShowRenewalPopup", boolean.class).invoke(prefDB, true);
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public Bitmap takeScreenShotWithoutHeader() {
        return takeScreenShotWithoutHeader(true);
    }

    /**
     * Delegates to captureBitmap; false keeps the background image hidden during the capture.
     */
    public Bitmap takeScreenShotWithoutHeader(boolean isBackgroundVisible) {
        return this.captureBitmap(isBackgroundVisible);
    }

    /**
     * Uses the IME's own container rather than this one, and does nothing when no IME instance
     * exists.
     */
    private void showGoogleSettingDialog(final Context context) {
        final ImeCommon ime = ImeCommon.mIme;
        if (ime != null) {
            AlertModal modal = new AlertModal(ime).setTitle(resourceHelper.getString("libkbd_k_menu_icon_2"))
                    .setContent(resourceHelper.getString("libkbd_notice_google_setting"))
                    .setOnOkListener(resourceHelper.getString("libkbd_go_google_setting"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtil.goToGoogleSetting(context);
                            ime.getKeyboardContainer().hideModal();
                        }
                    });

            ime.getKeyboardContainer().showModal(modal);
        }
    }

    /**
     * Shows a one-time guide bubble pointing at the key whose code matches key.codeInt on the
     * current layout. It is skipped when no handler is attached, when that key is absent, when the
     * guide was already shown, or when the lookup throws.
     */
    public void showDotButtonHelper(final Key key) {

        if (keyHandler == null) {//ime 종료 상태
            return;
        }

        final KeyboardConfig config = KeyboardConfig.getInstance(getContext());

        final Key dotButton;
        try {
            dotButton = getKeyboardView().getKeyboard().getKeyByCode(key.codeInt);

            if (dotButton == null) {
                return;
            }

            if (!config.shouldShowDotButtonGuide()) {
                return; //가이드 메시지가 이미 보여진 후이면 보여주지 않음
            }
        } catch (Exception e1) {
            return;
        }

        try {
            View keyboardView = getKeyboardView();
            // The bubble's bottom edge sits a third of the way into the key: the key image top,
            // plus the header height, plus a third of the key height. X is the key center shifted
            // by the keyboard view's left. The right edge is limited to one key width past the key
            // and capped at the container width.
            final int indicator_margin_y = dotButton.imageRect.top + resourceHelper.getDimension("libkbd_headerview_height") + (dotButton.imageRect.height() / 3);
            final int dot_button_x = dotButton.imageRect.centerX() + keyboardView.getLeft();
            final int dot_button_max_x = Math.min(dotButton.imageRect.right + dotButton.imageRect.width() + keyboardView.getLeft(), getWidth());

            // Closes whatever modal is current after 3 s. The dismiss listener removes this
            // callback, so closing the bubble earlier cancels the pending hide.
            final Runnable hideRun = new Runnable() {
                @Override
                public void run() {
                    hideModal();
                }
            };

            View content = resourceHelper.inflateLayout("libkbd_modal_bubble_dot_button", this, false);
            Modal modal = new Modal(content);
            modal.bgColor = 0;
            modal.setClickable(false);
            modal.setOnDismissListener(new Modal.OnDismissListener() {
                @Override
                public void onDismiss(Modal dialog) {
                    KeyboardViewContainer.this.removeCallbacks(hideRun);
                    ((ViewGroup) dialog.getContentView()).getChildAt(0).clearAnimation();
                }
            });
            modal.setOnAttachedListener(new Modal.OnAttachedListener() {
                @Override
                public void onAttached(Modal attachedModal) {
                    final View bubble = ((ViewGroup) attachedModal.getContentView()).getChildAt(0);
                    bubble.post(new Runnable() {
                        @Override
                        public void run() {
                            // 말풍선이 점 버튼 위에 오도록 하되 오른쪽 끝을 넘지 않게 한다
                            int bubbleX = Math.max(0, Math.min(dot_button_x - bubble.getWidth() / 2, dot_button_max_x - bubble.getWidth()));
                            // Example: with a key center of 500, a bubble width of 200 and a max x
                            // of 620, min(400, 420) gives 400. A key center of 90 gives -10, which
                            // is raised to 0.
                            bubble.setX(bubbleX);
                            bubble.setY(indicator_margin_y - bubble.getHeight());
                        }
                    });
                    animateModalChild(attachedModal);
                }
            });
            showModal(modal);

            postDelayed(hideRun, 3000L);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Both the content tap and cancel mark the landscape popup as shown and close it. The content
     * tap also opens KeyboardSizeActivity with argument 2.
     */
    public void showLandscapePopup() {
        if (keyHandler == null) {//ime 종료 상태
            return;
        }
        showModal(new NoticeModal(getContext())
                .setContentBackgroundImage("libkbd_noti_popup_5")
                .setOnContentClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardConfig config = KeyboardConfig.getInstance(getContext());
                config.setStartLandscapePopupShown();
                hideModal();
                KeyboardSizeActivity.startActivity(getContext(), 2);
            }
        })
                .setOnCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
                        config.setStartLandscapePopupShown();
                        hideModal();
                    }
                }));
    }

    /**
     * Shows the guide bubble over the key with the given code, using modal id 1024 so
     * hideLanguageButtonHelper closes only this bubble. It returns false when the key is absent or
     * anything throws, and true once the modal has been requested.
     */
    public boolean showLanguageButtonHelper(final int key) {
        try {
            KeyboardView keyboardView = getKeyboardView();
            final Key key_space = keyboardView.getKeyboard().getKeyByCode(key);

            if (key_space == null) {
                return false;
            }
            // Same vertical rule as the dot guide, with the bubble centered horizontally on the
            // key.
            final int guide_margin = key_space.imageRect.top + resourceHelper.getDimension("libkbd_headerview_height") + (key_space.imageRect.height() / 3);
            final int centerX_margin = key_space.imageRect.centerX() + keyboardView.getLeft();
            View content = resourceHelper.inflateLayout("libkbd_toast_bubble_language_button", this, false);
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideModal();
                }
            });
            Modal modal = new Modal(content);
            modal.setClickable(false);
            modal.bgColor = 0;
            modal.setOnDismissListener(new Modal.OnDismissListener() {
                @Override
                public void onDismiss(Modal dialog) {
                    ((ViewGroup) dialog.getContentView()).getChildAt(0).clearAnimation();
                }
            });
            modal.setOnAttachedListener(new Modal.OnAttachedListener() {
                @Override
                public void onAttached(Modal attachedModal) {
                    final View bubble = ((ViewGroup) attachedModal.getContentView()).getChildAt(0);
                    bubble.post(new Runnable() {
                        @Override
                        public void run() {
                            bubble.setX(centerX_margin - bubble.getWidth() / 2);
                            bubble.setY(guide_margin - bubble.getHeight());
                        }
                    });
                    animateModalChild(attachedModal);
                }
            });
            showModal(modal, 1024);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same bubble pattern, anchored at the key with code 208. It returns true only once the modal
     * has been requested, which is what lets showOverlayView mark the emoji guide as shown.
     */
    private boolean showEmojiButtonBubble() {
        try {
            View keyboardView = getKeyboardView();
            Key emojiKey = getKeyboardView().getKeyboard().getKeyByCode(208);
            if (emojiKey == null) {
                return false;
            }
            final int guide_margin = emojiKey.imageRect.top + resourceHelper.getDimension("libkbd_headerview_height") + (emojiKey.imageRect.height() / 3);
            final int centerX_margin = emojiKey.imageRect.centerX() + keyboardView.getLeft();
            View content = resourceHelper.inflateLayout("libkbd_modal_bubble_emoji_button", this, false);
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideModal();
                }
            });
            Modal modal = new Modal(content);
            modal.setClickable(false);
            modal.bgColor = 0;
            modal.setOnDismissListener(new Modal.OnDismissListener() {
                @Override
                public void onDismiss(Modal dialog) {
                    ((ViewGroup) dialog.getContentView()).getChildAt(0).clearAnimation();
                }
            });
            modal.setOnAttachedListener(new Modal.OnAttachedListener() {
                @Override
                public void onAttached(Modal attachedModal) {
                    final View bubble = ((ViewGroup) attachedModal.getContentView()).getChildAt(0);
                    bubble.post(new Runnable() {
                        @Override
                        public void run() {
                            bubble.setX(centerX_margin - bubble.getWidth() / 2);
                            bubble.setY(guide_margin - bubble.getHeight());
                        }
                    });
                    animateModalChild(attachedModal);
                }
            });
            showModal(modal);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With the top menu enabled, opens the symbol-extends overlay collapsed and themed. Otherwise
     * it calls showKeyboardView, which closes that overlay.
     */
    private void showSymbolExtends() {
        if( isTopMenuEnabled() ) {
            if (symbolExtendsView != null) {
                symbolExtendsView.setExtends(false);
                symbolExtendsView.setTheme(theme);
                showOverlayChild(0);
            }
        }else{
            showKeyboardView();
        }
    }

    /**
     * Only full versions honour the top-menu setting; other versions, and any config error, count
     * as enabled.
     */
    private boolean isTopMenuEnabled(){
        try{
            KeyboardConfig config = KeyboardConfig.getInstance(getContext());
            if(config.getFullVersion()){
                return config.isEnableKeyboardTopMenu();
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return true;
    }

    /**
     * Unless isBubbleOn is true, nothing happens beyond closing the current modal. On dismiss,
     * analytics is written only when the switch value changed, and it records the new state.
     */
    public void showMoreSymbolPopup(final boolean isBubbleOn, int mode) {
        try {
            hideModal();
            if (isBubbleOn) {
                getKeyboardView().hideBubble();
                final SymbolMorePopup popupupView = new SymbolMorePopup(this.getContext(), mode, keyHandler);

                popupupView.getContentView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideModal();
                    }
                });
                popupupView.setOnDismissListener(new Modal.OnDismissListener() {
                    @Override
                    public void onDismiss(Modal dialog) {
                        // 체크값이 변경되는 경우에만 빅데이터 전송한다
                        if(popupupView.isCheckValueChanged()){
                            Context context = getContext();
                            boolean enabled = popupupView.isSwitchChecked(context);
                            FirebaseAnalyticsHelper.getInstance(context).writeLog(enabled ? FirebaseAnalyticsHelper.CLICK_SYMBOL_AUTO_ON : FirebaseAnalyticsHelper.CLICK_SYMBOL_AUTO_OFF);
                        }
                    }
                });

                showModal(popupupView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the symbol popup, this one opens whatever isBubbleOn is; that flag only controls
     * hiding the key bubble first. Exceptions are swallowed without logging.
     */
    public void showMoreEmojiPopup(final boolean isBubbleOn, int mode) {
        try {
            hideModal();
            if ( isBubbleOn) {
                getKeyboardView().hideBubble();
            }
            final EmojiMoreModal emojiModal = new EmojiMoreModal(this.getContext(), mode, keyHandler);
            emojiModal.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideModal();
                }
            });

            emojiModal.setOnDismissListener(new Modal.OnDismissListener() {
                @Override
                public void onDismiss(Modal dialog) {
                    // 체크값이 변경되는 경우에만 빅데이터 전송한다
                    if(emojiModal.isCheckValueChanged()){
                        Context context = getContext();
                        boolean enabled = emojiModal.isSwitchChecked(context);
                        FirebaseAnalyticsHelper.getInstance(context).writeLog(enabled ? FirebaseAnalyticsHelper.CLICK_FUNCTION_AUTO_ON : FirebaseAnalyticsHelper.CLICK_FUNCTION_AUTO_OFF);
                    }
                }
            });

            showModal(emojiModal);
        } catch (Exception e) {
        }

    }


    /**
     * Closes the symbol-extends overlay and has the state manager save recent data. It does
     * nothing if that view was never found.
     */
    private void showKeyboardView() {
        if( symbolExtendsView != null ) {
            hideOverlayChild(0);
            KeyboardStateManager keyboardStateManager = KeyboardStateManager.createInstance(getContext());
            keyboardStateManager.saveRecentData();
        }
    }

    /**
     * The space edit overlay is themed with the current theme before it is shown.
     */
    public void showSpaceEditView() {
        if (spaceEditView != null) {
            spaceEditView.setTheme(theme);
            showOverlayChild(1);
        }
    }

    /**
     * Also saves recent data through the state manager, as showKeyboardView does.
     */
    public void hideSpaceEditView() {
        if (spaceEditView != null) {
            hideOverlayChild(1);
            KeyboardStateManager keyboardStateManager = KeyboardStateManager.createInstance(getContext());
            keyboardStateManager.saveRecentData();
        }
    }

    public void hideMainMenuView() {
        if (mainMenuView != null) {
            hideOverlayChild(2);
        }
    }

    /**
     * Opens the main menu when it is GONE; otherwise closes it.
     */
    public void toggleMainMenuView() {
        if (mainMenuView != null) {
            if (mainMenuView.getVisibility() == View.GONE) {
                showOverlayChild(2);
            } else {
                hideMainMenuView();
            }
        }
    }

    /**
     * If the frequent sentence overlay is already visible, this closes the main menu rather than
     * hiding the sentence view.
     */
    public void showFreqSentenceView() {
        if (freqSentenceView != null) {
            freqSentenceView.setTheme(theme);
            if (freqSentenceView.getVisibility() == View.GONE) {
                showOverlayChild(3);
            } else {
                hideMainMenuView();
            }
        }
    }

    public void hideFreqSentenceView() {
        if (freqSentenceView != null) {
            hideOverlayChild(3);
        }

    }

    // index 0:기호 확장, 1:스페이스 편집, 2:메인 메뉴, 3:자주하는 문장
    private void showOverlayChild(int index) {
        // Showing any child first hides the body, the background image and the header. An index
        // outside 0..3 therefore only hides those three. A null child throws and is logged, with
        // the body left hidden.
        try {
            if (bodyContainer != null) {
                bodyContainer.setVisibility(View.GONE);
            }
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.GONE);
            }
            setHeaderVisible(false);
            if (index == 0) {
                symbolExtendsView.setVisibility(View.VISIBLE);
            } else if (index == 1) {
                spaceEditView.show();
            } else if (index == 2) {
                mainMenuView.setVisibility(View.VISIBLE);
            } else if (index == 3) {
                freqSentenceView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Restores the body with a redraw, the background image and the header unconditionally, even
     * when the chosen child was not showing.
     */
    private void hideOverlayChild(int index) {
        try {
            if (bodyContainer != null) {
                bodyContainer.setVisibility(View.VISIBLE);
                bodyContainer.redraw();
            }
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.VISIBLE);
            }
            setHeaderVisible(true);
            if (index == 0) {
                symbolExtendsView.setVisibility(View.GONE);
            } else if (index == 1) {
                spaceEditView.hide();
            } else if (index == 2) {
                mainMenuView.setVisibility(View.GONE);
            } else if (index == 3) {
                freqSentenceView.hide();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * true switches the header into sentence mode and opens holder 2. false switches the header
     * back and hides all popups.
     */
    private void showSentenceView(boolean isClipboardOpen) {
        headerViewHolder.showSentenceView(isClipboardOpen);
        if (isClipboardOpen) {
            showViewHolder(2);
        } else {
            hideAllPopupViews();
        }
    }

    /**
     * INVISIBLE keeps the header's height while an overlay child covers the keyboard. Nothing
     * changes when the top menu is disabled or the header id is missing.
     */
    private void setHeaderVisible(final boolean isVisible) {

        try{
            ViewGroup headerView = (ViewGroup)findViewById(resourceHelper.id.get("keyboardheader"));
            if( KeyboardConfig.getInstance(appContext).isEnableKeyboardTopMenu() && headerView != null ){
                headerView.setVisibility(isVisible ? View.VISIBLE:View.INVISIBLE);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Opens holder 1 directly, without the permission and recognizer checks the voice menu item
     * performs.
     */
    public void showVoiceInput() {
        showViewHolder(1);
    }


    /**
     * Swaps the popup area and the body immediately and sends an empty string to the handler.
     * After 50 ms, only the holder at holderIndex is shown. An index in 0..4 shows the popup
     * container. An out-of-range value such as -1 keeps the body visible and, after the delay,
     * hides every holder. Without an attached view handler, getHandler returns null, and the
     * holder switch is skipped with a logged exception.
     */
    private void showViewHolder(final int holderIndex) {
        final boolean showHolder = holderIndex >= 0 && holderIndex < popupViewHolders.length;
        if (popupContainer != null) {
            popupContainer.setVisibility(showHolder ? View.VISIBLE : View.GONE);
        }
        if (bodyContainer != null) {
            bodyContainer.setVisibility(showHolder ? View.GONE : View.VISIBLE);
        }

        // 인풋뷰 초기화
        if (keyHandler != null) {
            keyHandler.onStringKeyPressed("");
        }

        // 해당 viewholder 활성화
        Handler handler = null;
        try {
            handler = getHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0, count = popupViewHolders.length; i < count; ++i) {
                            if (popupViewHolders[i] != null) {
                                popupViewHolders[i].show(i == holderIndex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the modal only when it carries id 1024, the language bubble's id.
     */
    public void hideLanguageButtonHelper() {
        KeyboardModalContainer modalContainer = getModalContainer();
        if (modalContainer != null && modalContainer.getModalId() == 1024) {
            hideModal();
        }
    }

    /**
     * Looks child views up by resource name. The side panels and overlay children are searched
     * again on each call until found. The rest (the overlay, header and popup holders, body views,
     * containers and listeners) is rebuilt on each call until bodyViews[0] holds the main keyboard
     * view; after that, calls return early.
     */
    private void initViews() {

        // 싱글핸드 모드 초기화 코드
        if(oneHandLeftView == null) {
            oneHandLeftView = (KeyboardOneHandView) resourceHelper.findViewById(this, "viewLeftHand");
            setupOneHandButtons(oneHandLeftView);
        }

        if(oneHandRightView == null) {
            oneHandRightView = (KeyboardOneHandView) resourceHelper.findViewById(this, "viewRightHand");
            setupOneHandButtons(oneHandRightView);
        }

        // The symbol-extends view starts collapsed.
        if (symbolExtendsView == null) {
            symbolExtendsView = (SymbolExtendsView) resourceHelper.findViewById(this, "symbol_extends_view");
            if (symbolExtendsView != null) {
                symbolExtendsView.setExtends(false);
            }
        }

        if (spaceEditView == null) {
            spaceEditView = (OverlayChildSpace) resourceHelper.findViewById(this, "space_edit_view");
        }

        if (mainMenuView == null) {
            mainMenuView = (OverlayChildMainMenu) resourceHelper.findViewById(this, "main_menu_view");
            if (mainMenuView != null) {
                mainMenuView.setOnMenuClickListener(this);
            }
        }

        if (freqSentenceView == null) {
            freqSentenceView = (OverlayChildSentence) resourceHelper.findViewById(this, "freq_sentence_view");
        }

        if(bodyViews!=null && bodyViews[0] != null){
            return;
        }

        ViewGroup headerView = (ViewGroup)findViewById(resourceHelper.id.get("keyboardheader"));
        View view = findViewById(resourceHelper.id.get("keyboard_view_overlay"));
        // The overlay holder's visibility drives the other overlays. When it appears,
        // symbol-extends closes. When it hides and the current layout is a symbol layout,
        // symbol-extends reopens. In both cases the space edit, main menu and frequent sentence
        // overlays close.
        if (view != null) {
            overlayViewHolder = new KeyboardOverlayViewHolder(view);
            overlayViewHolder.setKeyboardViewHandler(keyHandler);
            overlayViewHolder.setTheme(theme);
            overlayViewHolder.setOnVisibilityChangeListener(new BaseViewHolder.VisibilityChangeListener() {
                @Override
                public void onVisibilityChanged(BaseViewHolder holder, final int visibility) {
                    try {
                        if (visibility == View.VISIBLE) {
                            showKeyboardView();
                        } else {
                            KeyboardView keyboardView = getKeyboardView();
                            boolean isSymbolKeyboard = KeyboardRegistry.isSymbolKeyboard(keyboardView.getKeyboard()
                            .kbdId);
                            if (isSymbolKeyboard) {
                                showSymbolExtends();
                            }
                        }
                        hideSpaceEditView();
                        hideMainMenuView();
                        hideFreqSentenceView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // 헤더뷰 홀더 생성
        if (headerView != null) {
            // A header menu click clears popups and toggles the main menu, but the toggle happens
            // only when no popup holder was open before the click and a handler is attached. So
            // with a popup open, the first click only closes it.
            headerViewHolder = new KeyboardHeaderViewHolder(headerView, resourceHelper.id.get("keyboardheaderview"), keyboardListener);
            headerViewHolder.setOnMenuClickListener(new KeyboardHeaderViewHolder.OnMenuClickListener() {
                @Override
                public void onMenuClick() {
                    BaseViewHolder shownViewHolder = getShownViewHolder();
                    hideAllPopupViews();
                    if (keyHandler != null && shownViewHolder == null) {
                        toggleMainMenuView();
                    }
                    headerViewHolder.hideAllGuideView();
                }

            });

            headerViewHolder.hideAllGuideView();


            // Created only once, even though the header holder is rebuilt. A marquee repeat limit
            // of -1 makes the text scroll indefinitely.
            if (headerTextView == null) {
                headerTextView = new TextView(getContext());
                headerTextView.setTextColor(Color.BLACK);
                headerTextView.setSingleLine();
                headerTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                headerTextView.setMarqueeRepeatLimit(-1);
                headerTextView.setVisibility(View.GONE);
                headerTextView.setGravity(Gravity.CENTER_VERTICAL);
                headerTextView.setPadding(20, 0, 20, 0);
                headerTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFineAdLanding();
                    }
                });

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                headerView.addView(headerTextView, lp);
            }
        }

        // 키보드본체뷰 홀더 생성
        bodyViews = new KeyboardBodyView[2];
        // [0] is the main KeyboardView and [1] the more-symbol view. The popup holders below are
        // created only when [0] exists.
        bodyViews[0] = (KeyboardView) findViewById(resourceHelper.id.get("keyboardview"));
        bodyViews[1] = (KeyboardMoreSymbolView) findViewById(resourceHelper.id.get("keyboardview_more_popup"));

        emojiView = (KeyboardEmojiView) findViewById(resourceHelper.id.get("keyboardview_emoji"));

        // 팝업뷰홀더 생성
        if (bodyViews[0] != null) {

            // popupViewHolders[0] : 핸드라이팅뷰
            final HandWriteViewHolder handWriteViewHolder = new HandWriteViewHolder(
                    bodyViews[0],
                    (ViewGroup) findViewById(resourceHelper.id.get("inc_handwrite"))
            );

            // Candidates reach the header only while the handwriting holder is shown. Sent text
            // first deletes deleteChar characters, then types the text. For example, deleteChar 2
            // with text "ab" removes two characters and then inserts "ab".
            handWriteViewHolder.setOnHandWriteCandidateChangedListener(new HandWriteViewHolder.OnHandWriteCandidateChangedListener() {
                @Override
                public void onHandWriteCandidateChanged(HandWriteViewHolder holder, List<String> candidates) {
                    if (handWriteViewHolder.isShown() && headerViewHolder != null) {
                        headerViewHolder.onHandWriteCandidateChanged(holder, candidates);
                    }
                }

                @Override
                public void onHandWriteSendString(String text, int deleteChar) {
                    if (keyHandler != null) {
                        if (deleteChar > 0) {
                            keyHandler.onDelCharacters(deleteChar);
                        }
                        if (!TextUtils.isEmpty(text)) {
                            keyHandler.onStringKeyPressed(text);
                        }
                    }
                }

                @Override
                public void onHandWriteCanceld() {
                    if (headerViewHolder != null) {
                        headerViewHolder.onHandWriteCanceld();
                    }
                    hideAllPopupViews();
                }
            });

            popupViewHolders[0] = handWriteViewHolder;

            // popupViewHolders[1] : 음성인식뷰
            final VoiceRecViewHolder voiceRecViewHolder = new VoiceRecViewHolder(
                    bodyViews[0],
                    (ViewGroup) findViewById(resourceHelper.id.get("inc_voicerec"))
            );

            // Finishing voice input, like completing a sentence in holders 2 to 4 below, returns
            // to the plain keyboard through hideAllPopupViews.
            voiceRecViewHolder.setOnVoiceRecFinishListener(new VoiceRecViewHolder.OnVoiceRecFinishListener() {
                @Override
                public void onVoiceRecFinished() {
                    hideAllPopupViews();
                }
            });
            popupViewHolders[1] = voiceRecViewHolder;


            // popupViewHolders[2] : 문장자동등록뷰
            final SentenceViewHolder sentenceViewHolder = new SentenceViewHolder(
                    bodyViews[0],
                    (ViewGroup) findViewById(resourceHelper.id.get("inc_sentence"))
            );

            sentenceViewHolder.setOnSentenceCompletedListener(new SentenceViewHolder3.SentenceCompletedListener() {
                @Override
                public void onSentenceInputed() {
                    hideAllPopupViews();
                }
            });

            popupViewHolders[2] = sentenceViewHolder;

            // The number-row and emoji flags on the main view come from the saved config.
            final KeyboardConfig config = KeyboardConfig.getInstance(getContext());
            bodyViews[0].setEnableNumberKeypad(config.isEnableTopNumberKey());
            bodyViews[0].setEnableEmoji(config.isEmojiEnabled());

            // popupViewHolders[3] : 클립보드뷰
            SentenceViewHolder2 sentenceViewHolder2 = new SentenceViewHolder2(
                    bodyViews[0],
                    (ViewGroup) findViewById(resourceHelper.id.get("inc_clipboard")),
                    SentenceDB.TYPE_CLIPBOARD
            );

            sentenceViewHolder2.setOnSentenceCompletedListener(new SentenceViewHolder3.SentenceCompletedListener() {
                @Override
                public void onSentenceInputed() {
                    hideAllPopupViews();
                }
            });

            popupViewHolders[3] = sentenceViewHolder2;

            // popupViewHolders[4] : 자주하는 문장뷰
            sentenceViewHolder2 = new SentenceViewHolder2(
                    bodyViews[0],
                    (ViewGroup) findViewById(resourceHelper.id.get("inc_freq_setnece")),
                    SentenceDB.TYPE_FREQ
            );

            sentenceViewHolder2.setOnSentenceCompletedListener(new SentenceViewHolder3.SentenceCompletedListener() {
                @Override
                public void onSentenceInputed() {
                    hideAllPopupViews();
                }
            });

            popupViewHolders[4] = sentenceViewHolder2;
        }

        // Refreshes the header with the current theme and alpha, which is 100 during the
        // constructor's first call.
        if (headerViewHolder != null) {
            headerViewHolder.updateData(getTheme(), alphaLevel);
        }

        /** 각 키보드본체뷰에 키보드뷰컨테이너를 전달.*/
        for (KeyboardBodyView bodyView : bodyViews) {
            if (bodyView != null) {
                bodyView.setContainer(this);
            }
        }

        // The containers and the background image are looked up again on each rebuild.
        popupContainer = (KeyboardBodyContainer) findViewById(resourceHelper.id.get("popup_container"));
        bodyContainer = (KeyboardBodyContainer) findViewById(resourceHelper.id.get("kbd_body_container"));

        backgroundImage = (ImageView) findViewById(resourceHelper.id.get("keyboardbackground"));


        if( bodyContainer != null ) {
            // Reapplies the background only when the body container's width or height actually
            // changed, not when it merely moved. The call is posted so it runs after the layout
            // pass, and it keeps the drawable uncopied with playback on.
            bodyContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
                        bodyContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyBackground( theme, false, true);
                            }
                        }, 0);
                    }
                }
            });
        }

        try{
            // The clipboard view's tag remembers its last visibility, so the listener acts only on
            // transitions. When the clipboard view becomes visible, the background image is pushed
            // down by its height; when it hides, the top margin returns to 0. Example: a 180 px
            // clipboard view that appears gives a top margin of 180.
            final View clipboardView = findViewById(resourceHelper.id.get("keyboard_view_clipboard"));
            if(backgroundImage!=null) {
                final FrameLayout.LayoutParams backgroundImageLayoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
                if (clipboardView != null) {
                    clipboardView.setTag(clipboardView.getVisibility());
                    globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            int visibility = clipboardView.getVisibility();
                            if (((int)clipboardView.getTag()) != visibility) {
                                clipboardView.setTag(visibility);

                                int marginHeight = 0;
                                if (clipboardView.getVisibility() == View.VISIBLE)
                                    marginHeight = clipboardView.getHeight();

                                backgroundImageLayoutParams.setMargins(0, marginHeight, 0, 0);
                                backgroundImage.setLayoutParams(backgroundImageLayoutParams);
                            }
                        }
                    };
                    clipboardView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    clipboardView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Rebuilt holders start hidden and receive the stored keyHandler, or null while the
        // keyboard is inactive.
        hideAllPopupViews();
        applyKeyHandler(keyHandler);
    }

    /**
     * Sets the header background from getHeaderColor with the given alpha, then refreshes the
     * header data with this.alphaLevel.
     */
    private void updateHeaderColor(int alphaLevel){
        if( headerViewHolder != null ) {
            ViewGroup headerView = headerViewHolder.getContainer();
            if (headerView != null) {
                headerView.setBackgroundColor( getHeaderColor(getContext(), theme, alphaLevel));
            }
            headerViewHolder.updateData(getTheme(), this.alphaLevel);
        }
    }

    /**
     * The cases are checked in order. A full version with header info off and an alpha-capable
     * theme gives 0x00FFFFFF. A missing header style falls back to 0xCCFFFFFF. A ThemeBrainpub
     * below skin spec 1000 gives 0 without alpha support, or 0xA6FFFFFF with it. A non-photo theme
     * returns its header color unchanged. A photo theme takes the normal key background color, or
     * the header color if there is none, and passes it to ViewUtils.makeAlphaColor with
     * alphaInt/100, for example 80 gives 0.8.
     */
    public static int getHeaderColor(Context context, Theme theme, int alphaInt){
        int topViewColor = 0;
        ThemeBrainpub brainpub;
        KeyboardConfig config;
        int backgroundColor;
        try{
            brainpub = theme != null && theme instanceof ThemeBrainpub ? (ThemeBrainpub)theme : null;
            config = KeyboardConfig.getInstance(context);
            if (config.getFullVersion() && !config.isHeaderInfoEnabled() && theme != null && theme.isEnableAlpha()) {
                return 0x00FFFFFF;
            }

            try {
                backgroundColor = theme.headerView.backgroundColor;
            } catch (Exception e) {
                e.printStackTrace();
                backgroundColor = 0xCCFFFFFF;
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
            return topViewColor;
        }

        // A null theme arrives here with the fallback color. isPhotoTheme then throws, and that
        // fallback color is returned.
        try {
            if (brainpub != null && brainpub.skinSpecVersion < 1000) {
                if (!theme.isEnableAlpha()) {
                    return topViewColor;
                }
                return 0xA6FFFFFF;
            }
            if (!theme.isPhotoTheme()) {
                return backgroundColor;
            }
            if (theme.normalKey != null && theme.normalKey.bgNormal != null) {
                topViewColor = theme.normalKey.bgNormal.getColor();
            } else {
                topViewColor = backgroundColor;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return backgroundColor;
        }

        // A negative alphaInt uses the saved keyboard opacity instead.
        try {
            // 투명도 적용
            return ViewUtils.makeAlphaColor(topViewColor, (alphaInt < 0 ? config.getKeyboardOpacity() : alphaInt) / 100f);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return topViewColor;
    }

    /**
     * 테마 배경이 GIF인 경우 배경 이미지뷰에 표시한다. 그 외에는 배경 이미지뷰를 숨긴다.
     */
    private void applyBackground(Theme theme, boolean copyDrawable, boolean playGif) {
        try {
            // Needs a laid-out container: with a width or height of 0 the image is hidden. The
            // body container's layout listener calls this again once sizes change.
            int width = getWidth();
            int height = getHeight();
            if (width > 0 && height > 0 && theme != null && theme.backgroundDrawable != null) {
                Drawable drawable = theme.backgroundDrawable.getDrawable();
                if (drawable instanceof KbdGifDrawable) {
                    KbdGifDrawable gifDrawable;
                    // copyDrawable gives the image view its own instance built from the drawable's
                    // constant state. When no state exists, it falls back to the mutated original.
                    if (copyDrawable) {
                        Drawable.ConstantState constantState = drawable.mutate().getConstantState();
                        if (constantState != null) {
                            gifDrawable = (KbdGifDrawable) constantState.newDrawable();
                        } else {
                            gifDrawable = (KbdGifDrawable) drawable.mutate();
                        }
                    } else {
                        gifDrawable = (KbdGifDrawable) drawable.mutate();
                    }

                    ViewGroup headerView;
                    int headerHeight;
                    // The image height is the keyboard body's needed height plus the header height
                    // when the header is VISIBLE, so the GIF spans both.
                    if (headerViewHolder != null && (headerView = headerViewHolder.getContainer()) != null && headerView.getVisibility() == View.VISIBLE) {
                        headerHeight = headerView.getHeight();
                    } else {
                        headerHeight = 0;
                    }
                    int imageHeight = KeyboardBodyContainer.getNeedSizeOfKeyboard(appContext, -1).y + headerHeight;
                    backgroundImage.getLayoutParams().height = imageHeight;
                    backgroundImage.postInvalidate();
                    backgroundImage.requestLayout();
                    backgroundImage.setImageDrawable(gifDrawable);
                    backgroundImage.setVisibility(View.VISIBLE);

                    PhotoCropData photoCropData = theme.backgroundDrawable.getPhotoCropData();
                    // Design themes get crop data that covers the whole GIF. Newly created crop
                    // data records the current container size, which makes the keyboard scales 1
                    // and skips the recentering below.
                    if (theme.isDesignTheme()) {
                        if (photoCropData == null) {
                            photoCropData = new PhotoCropData();
                            photoCropData.setKeyboardSize(new int[]{width, height});
                        }
                        photoCropData.setOriginalSize(new int[]{gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight()});
                        photoCropData.setRectF(new RectF(0.0F, 0.0F, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight()));
                    }

                    if (photoCropData != null) {
                        int[] originalSize = photoCropData.getOriginalSize();
                        RectF rectF = photoCropData.getRectF();
                        if (rectF != null && originalSize != null) {
                            backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                            float viewWidth = width;
                            // scaleX and scaleY map the original image size onto the current
                            // container size.
                            float scaleX = viewWidth / originalSize[0];
                            float viewHeight = height;
                            float scaleY = viewHeight / originalSize[1];
                            // ratioX and ratioY convert crop coordinates from the original image
                            // size to the GIF's intrinsic size; equal sizes give 1.
                            float ratioX = (float) gifDrawable.getIntrinsicWidth() / originalSize[0];
                            float ratioY = (float) gifDrawable.getIntrinsicHeight() / originalSize[1];
                            RectF srcRect = new RectF(rectF.left * ratioX, rectF.top * ratioY, rectF.right * ratioX, rectF.bottom * ratioY);
                            float keyboardScaleX = viewWidth / photoCropData.getKeyboardSize()[0];
                            float keyboardScaleY = viewHeight / photoCropData.getKeyboardSize()[1];

                            // 크롭 당시 키보드 크기와 현재 크기가 다르면 크롭 영역을 중심 기준으로 다시 계산한다
                            if (keyboardScaleX != 1.0F || keyboardScaleY != 1.0F) {
                                // Example: original and GIF are both 1000x500, and the crop
                                // (0,0,1000,400) was made on a 1000x400 keyboard that is now
                                // 1000x500. Then keyboardScaleY is 1.25, centerY 200 and
                                // halfHeight 250, giving top -50 and bottom 450. Since top < 0,
                                // shift = 1000*-50/500 = -100, so right becomes 900, bottom 400,
                                // left 100 and top 0. The result is srcRect (100, 0, 900, 400).
                                float centerX = (srcRect.left + srcRect.right) * 0.5F;
                                float halfWidth = srcRect.width() * keyboardScaleX * 0.5F;
                                float left = centerX - halfWidth;
                                float right = centerX + halfWidth;
                                float centerY = (srcRect.top + srcRect.bottom) * 0.5F;
                                float halfHeight = srcRect.height() * keyboardScaleY * 0.5F;
                                float top = centerY - halfHeight;
                                float bottom = centerY + halfHeight;
                                if (left < 0.0F) {
                                    float shift = viewHeight * left / viewWidth;
                                    bottom += shift;
                                    right += left;
                                    top -= shift;
                                    left = 0.0F;
                                } else if (top < 0.0F) {
                                    float shift = viewWidth * top / viewHeight;
                                    right += shift;
                                    bottom += top;
                                    left -= shift;
                                    top = 0.0F;
                                }
                                srcRect.left = Math.max(left, 0.0F);
                                srcRect.top = Math.max(top, 0.0F);
                                srcRect.right = Math.min(right, gifDrawable.getIntrinsicWidth());
                                srcRect.bottom = Math.min(bottom, gifDrawable.getIntrinsicHeight());
                            }

                            // Maps srcRect onto the full original size, then scales that to the
                            // view size. In the example above, the 800x400 crop stretches to
                            // 1000x500, and scaleX and scaleY are both 1.
                            Matrix matrix = new Matrix();
                            matrix.setRectToRect(srcRect, new RectF(0.0F, 0.0F, originalSize[0], originalSize[1]), Matrix.ScaleToFit.FILL);
                            matrix.postScale(scaleX, scaleY);
                            backgroundImage.setImageMatrix(matrix);
                        }

                        // Photo themes apply the crop data's brightness and saturation filter,
                        // loop count and frame delay; other themes clear the filter.
                        if (theme.isPhotoTheme()) {
                            backgroundImage.setColorFilter(ViewUtils.getColorMatrixColorFilter(photoCropData.getBright(), photoCropData.isSaturation()));
                            gifDrawable.setLoopCount(photoCropData.getRepeatCount());
                            gifDrawable.setFrameDelay(photoCropData.getDelay());
                        } else {
                            backgroundImage.clearColorFilter();
                        }
                    }

                    // Starts playback, from the first frame when the drawable was copied, or
                    // pauses it. Returning here keeps the image visible.
                    if (playGif) {
                        startGif(copyDrawable);
                    } else {
                        stopGif();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached for non-GIF backgrounds, for missing sizes, and for a missing theme or drawable.
        hideBackgroundImage();
    }

    /**
     * 키 이벤트 핸들러를 각 뷰에 설정한다.
     * @param _handler
     */
    private void applyKeyHandler(KeyboardBodyView.KeyEventListener _handler) {

        // A non-null handler replaces keyHandler; null never clears it, so initViews and
        // refreshKeyboard can re-apply the stored handler later. While isKeyboardActive is false,
        // every child receives null, so key events are not dispatched.
        if(_handler != null){
            keyHandler = _handler;
        }
        _handler = isKeyboardActive() ? _handler : null;

        // 키이벤트 핸들러 설정
        if (bodyViews != null) {
            for (KeyboardBodyView view : bodyViews) {
                if (view != null) {
                    view.setKeyboardViewHandler(_handler);
                }
            }
        }
        if (overlayViewHolder != null) {
            overlayViewHolder.setKeyboardViewHandler(_handler);
        }
        if (emojiView != null) {
            emojiView.setKeyboardViewHandler(_handler);
        }

        if (headerViewHolder != null) {
            headerViewHolder.setKeyboardViewHandler(_handler);
        }
        for (SentenceViewHolder3 vhold : popupViewHolders) {
            if (vhold != null) {
                vhold.setKeyboardViewHandler(_handler);
            }
        }
    }

    /**
     * The mode change goes through the IME rather than this view.
     */
    private void setupOneHandButtons(View viewRoot) {
        // Both side panels share this setup, and buttons missing from a panel are skipped. The two
        // expand buttons request ONEHAND_NONE, btnOneHandRight requests ONEHAND_RIGHT_HAND and
        // btnOneHandLeft requests ONEHAND_LEFT_HAND.
        if (viewRoot == null) return;
        View btnExpandKeyboard1 = resourceHelper.findViewById(viewRoot, "btnExpandKeyboard1");
        if (btnExpandKeyboard1 != null) {
            btnExpandKeyboard1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_NONE);
                }
            });
        }
        View btnExpandKeyboard2 = resourceHelper.findViewById(viewRoot, "btnExpandKeyboard2");
        if (btnExpandKeyboard2 != null) {
            btnExpandKeyboard2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_NONE);
                }
            });
        }
        View btnOneHandRight = resourceHelper.findViewById(viewRoot, "btnOneHandRight");
        if (btnOneHandRight != null) {
            btnOneHandRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_RIGHT_HAND);
                }
            });
        }
        View btnOneHandLeft = resourceHelper.findViewById(viewRoot, "btnOneHandLeft");
        if (btnOneHandLeft != null) {
            btnOneHandLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_LEFT_HAND);
                }
            });

        }
    }

    /**
     * 모달의 첫 번째 자식뷰를 띄우고 위아래로 반복해서 움직인다.
     */
    private void animateModalChild(Modal modal) {
        try {
            View child = ((ViewGroup) modal.getContentView()).getChildAt(0);
            // Z, elevation and translationZ are all set to 10 dp so the bubble casts a shadow over
            // the keyboard. The 400 ms translate moves it 10 dp up and back indefinitely, until a
            // dismiss listener clears the animation.
            float elevation = ViewUtils.dpToPixel(child.getContext(), 10.0);
            ViewCompat.setZ(child, elevation);
            ViewCompat.setElevation(child, elevation);
            ViewCompat.setTranslationZ(child, elevation);
            int distance = ViewUtils.dpToPixel(child.getContext(), 10.0);
            Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -distance);
            animation.setDuration(400L);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            child.startAnimation(animation);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * 인스티콘 안내 말풍선을 표시한다.
     */
    public void showInsiticonBubble(final View instantAnchorView1, final View instantAnchorView2) {
        // The guide is marked shown in the dismiss listener, so it counts as seen however the
        // modal closes.
        if (keyHandler == null) {//ime 종료 상태
            return;
        }
        View content = resourceHelper.inflateLayout("libkbd_modal_bubble_text_emoji");
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideModal();
            }
        });
        ((TextView)resourceHelper.findViewById(content, "textView1")).setText(Html.fromHtml(resourceHelper.getString("libbkd_guide_insiticon")));
        ((TextView)resourceHelper.findViewById(content, "textView2")).setText(Html.fromHtml(resourceHelper.getString("libbkd_guide_muti_emji")));
        Modal modal = new Modal(content);
        modal.setClickable(false);
        modal.bgColor = 0;
        modal.setOnDismissListener(new Modal.OnDismissListener() {
            @Override
            public void onDismiss(Modal modal1) {
                try {
                    ((ViewGroup) modal1.getContentView()).getChildAt(0).clearAnimation();
                    KeyboardConfig.getInstance(getContext()).setInsiticonGuideShown();
                }catch (Exception e){

                }

            }
        });
        modal.setOnAttachedListener(new Modal.OnAttachedListener() {
            @Override
            public void onAttached(final Modal modal1) {
                BalloonView balloonView = (BalloonView) resourceHelper.findViewById(modal1.getContentView(), "balloonView");
                // The balloon is repositioned only when its measured size changes. It is hidden,
                // then placed 200 ms later. Example: an anchor at (300, 40) relative to the modal,
                // sized 60x90, with a 200x120 balloon gives y = 40 - 120 + 30 = -50, x1 = 360 and
                // x = 260. The arrow then sits at 100, the balloon's horizontal center.
                balloonView.setOnViewMeasuredListener(new OnViewMeasuredListener() {
                    private int beforeWidth = 0;
                    private int beforeHeight = 0;
                    @Override
                    public void onViewMeasured(View view, final int width, final int height) {
                        if(width!=beforeWidth || height!=beforeHeight) {
                            beforeWidth = width;
                            beforeHeight = height;

                            final BalloonView balloonView = (BalloonView) view;
                            balloonView.setVisibility(View.GONE);
                            KeyboardViewContainer.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int anchorLocation1[] = new int[2];
                                    int balloonLocation[] = new int[2];
                                    // Both window locations are read so that subtracting them
                                    // gives the anchor's position relative to the modal content.
                                    modal1.getContentView().getLocationInWindow(balloonLocation);
                                    instantAnchorView1.getLocationInWindow(anchorLocation1);

                                    anchorLocation1[0] -= balloonLocation[0];
                                    anchorLocation1[1] -= balloonLocation[1];

                                    int y = (int)(anchorLocation1[1] - height + instantAnchorView1.getHeight()/3f);
                                    int x1 = anchorLocation1[0] + instantAnchorView1.getWidth();

                                    int x = x1 - width/2;

                                    balloonView.setY(y);
                                    balloonView.setX(x);
                                    balloonView.setArrowPosition(x1 - x);
                                    balloonView.setVisibility(View.VISIBLE);
                                }
                            },200);
                        }
                    }
                });

                animateModalChild(modal1);
            }
        });
        showModal(modal);
    }

    /**
     * Each way out marks the multi-menu popup as shown. Tapping the background or the close button
     * only closes it, and tapping the content area also opens the main menu. On the DDay keyboard
     * package, the content area uses a right-oriented background and the close button moves to the
     * left.
     */
    public void showMultiMenuStartPopup() {
        if (keyHandler == null) {//ime 종료 상태
            return;
        }

        String layoutName = "libkbd_modal_multi_menu_guide";
        View view = resourceHelper.inflateLayout(layoutName);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardConfig config = KeyboardConfig.getInstance(getContext());
                config.setStartMultiMenuPopupShown();
                hideModal();
            }
        });

        View contentArea = resourceHelper.findViewById(view, "contentArea");
        View closeButton = resourceHelper.findViewById(view, "btnClose");
        if (KeyboardPackage.getInstance(getContext()).isDDayKeyboard()) {
            contentArea.setBackgroundResource(resourceHelper.drawable.get("libkbd_popup_bg_2_right"));
            ViewGroup.LayoutParams params = closeButton.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                linearParams.gravity = Gravity.LEFT;
                closeButton.setLayoutParams(linearParams);
            }
        }

        contentArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardConfig config = KeyboardConfig.getInstance(getContext());
                config.setStartMultiMenuPopupShown();
                hideModal();
                toggleMainMenuView();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardConfig config = KeyboardConfig.getInstance(getContext());
                config.setStartMultiMenuPopupShown();
                hideModal();
            }
        });

        Modal modal = new Modal(view);
        modal.bgColor = 0;
        showModal(modal);
    }

    /**
     * Reuses modalPopup and returns if it is already showing. A software-layer image view is
     * inserted into the menu button as a highlight. Dismissing removes that view again and marks
     * the multi-menu popup as shown. A click hides the popup and toggles the main menu.
     */
    public void showMenuHelperPopup() {
        if (modalPopup == null) {
            modalPopup = new KeyboardPopup(appContext);
        }
        if (modalPopup.isShowing()) return;

        final ViewGroup menuButton = (ViewGroup) getMenuButtonView();
        // 이미지뷰를 끼워 넣어서 사용한다.
        final ImageView bgImageView = new ImageView(appContext);
        bgImageView.setImageResource(resourceHelper.drawable.get("libkbd_bg_menu_helper"));

        bgImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        menuButton.addView(bgImageView);
        modalPopup.showPopupView(menuButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                modalPopup.hide();
                toggleMainMenuView();
            }
        });
        modalPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuButton.removeView(bgImageView);
                KeyboardConfig config = KeyboardConfig.getInstance(appContext);
                config.setStartMultiMenuPopupShown();
            }
        });
    }

    // 한손 모드 안내 팝업을 띄운다.
    public void showOneHandPopup(final boolean isBubbleOn) {
        // Marked as a popup-window modal, so showModal shows its content through
        // KeyboardPopup.showOneHandPopup and tints the container with bgColor.
        try {
            if(isBubbleOn) {
                getKeyboardView().hideBubble();
            }
            final Modal modal = new OneHandModal(this.getContext());
            modal.setShowPopupWindow(true);
            modal.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideModal();
                }
            });

            showModal(modal);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * Captures this container's drawing cache and crops it to the kbd_body_parent rectangle. The
     * finally block restores the background image and releases both drawing caches and the
     * full-size capture, whether or not the crop succeeded. On failure, null is returned. Example:
     * a 1080x900 capture with the body at (0, 150), sized 1080x750, yields a 1080x750 bitmap.
     */
    @SuppressLint("WrongCall")
    private Bitmap captureBitmap(boolean isBackgroundVisible) {
        View kbdView = resourceHelper.findViewById(this,"keyboardview");
        View kbdContainer = resourceHelper.findViewById(this,"kbd_body_parent");
        Bitmap boardBitmap = null;
        Bitmap mScreenShot = null;
        try {
            if (isBackgroundVisible == false) {
                backgroundImage.setVisibility(View.GONE);
            }
            kbdView.setDrawingCacheEnabled(true);
            kbdView.buildDrawingCache(false);
            this.setDrawingCacheEnabled(true);
            this.buildDrawingCache(false);
            mScreenShot = getDrawingCache();

            boardBitmap = Bitmap.createBitmap(mScreenShot,
                    (int) kbdContainer.getX(),
                    (int) kbdContainer.getY(),
                    kbdContainer.getWidth(),
                    kbdContainer.getHeight());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isBackgroundVisible == false && backgroundImage != null) {
                backgroundImage.setVisibility(View.VISIBLE);
            }
            kbdView.destroyDrawingCache();
            kbdView.setDrawingCacheEnabled(false);
            this.destroyDrawingCache();
            this.setDrawingCacheEnabled(false);
            if (mScreenShot != null)
                mScreenShot.recycle();
        }

        return boardBitmap;
    }
}
