package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.obdevan.keyboard.keyboard.ImageSender;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.util.AppConfigManager;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.VibrationHelper;

/**
 * 키보드 본체 영역에 놓이는 뷰의 공통 부분. 컨테이너, 키 이벤트 핸들러, 크기 레벨, 키음/진동 설정을 가진다.
 */
public abstract class KeyboardBodyView extends View {

    /**
     * 키보드 본체 뷰가 만든 키 입력을 처리하는 핸들러 (KeyInputHandler).
     */
    public interface KeyEventListener {
        void convertHanja();

        void goEmojiOverlay();

        void goFreqSentence();

        void goVoiceInput();

        void onDelCharacters(int count);

        void onKeyHandle(KeyboardBodyView codePanel, Key key, boolean longPressed) throws Exception;

        void onSendImage(String imagePath, String description, ImageSender.SendImageListener sendImageListener);

        void onSendKey(int keyCode);

        void onStringKeyPressed(String str);

        void resetAutomataAndFinishComposing();
    }

    protected KeyboardViewContainer container;
    protected KeyEventListener keyHandler;
    protected final KeySizeLevels sizeLevel = new KeySizeLevels();

    protected boolean bubbleEnabled = true;
    protected boolean vibratorEnabled = false;
    protected float vibratorStrength = 0f;
    protected boolean keytoneEnabled = false;
    protected int keytoneType = 0;
    protected float keytoneVolume = 0f;

    /** 키 배경 알파 (0~255) */
    protected int keyAlpha = 255;
    protected boolean numberKeypadEnabled = false;
    protected boolean emojiEnabled = false;

    public KeyboardBodyView(Context context) {
        super(context);
    }

    public KeyboardBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyboardViewContainer getContainer() {
        return container;
    }

    public void setContainer(KeyboardViewContainer container) {
        this.container = container;
    }

    public void setKeyboardViewHandler(KeyEventListener listener) {
        this.keyHandler = listener;
    }

    public void enableBubble(boolean enabled) {
        bubbleEnabled = enabled;
    }

    public void enableVibrator(boolean enabled, float strength) {
        vibratorEnabled = enabled;
        vibratorStrength = strength;
    }

    public void enableKeytone(boolean enabled, int type, float volume) {
        keytoneEnabled = enabled;
        keytoneType = type;
        keytoneVolume = volume;
    }

    /**
     * @param alphaLevel 키보드 불투명도 (0~100). 0..255 의 키 배경 알파로 바꿔 저장한다.
     */
    public void setKeyBgAlpha(int alphaLevel) {
        if (alphaLevel < 0) alphaLevel = 0;
        else if (alphaLevel > 100) alphaLevel = 100;
        keyAlpha = Math.round(alphaLevel * 255 / 100f);
        postInvalidate();
    }

    public void setSizeLevel(KeySizeLevels level) {
        sizeLevel.set(level);
        requestLayout();
        postInvalidate();
    }

    public void setEnableNumberKeypad(boolean enabled) {
        numberKeypadEnabled = enabled;
    }

    public void setEnableEmoji(boolean enabled) {
        emojiEnabled = enabled;
    }

    public abstract boolean isNeedBackKey();

    public abstract void onBackKeyPressed();

    public abstract void onStartInputView(EditorInfo info);

    /**
     * 키를 누를 때의 진동과 키음.
     */
    protected void playKeyFeedback() {
        try {
            if (vibratorEnabled) {
                VibrationHelper vibrationHelper = VibrationHelper.getInstance(getContext());
                vibrationHelper.setStrength(vibratorStrength);
                vibrationHelper.vibrate();
            }
            if (keytoneEnabled) {
                AppConfigManager player = AppConfigManager.getInstance(getContext());
                player.setType(keytoneType);
                player.setVolumn(keytoneVolume);
                player.play();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 크기 레벨에 맞는 키보드 본체 높이. 넓이는 부모가 준 값을 쓴다.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = KeyboardBodyContainer.calcKeyboardSize(this, sizeLevel.sizeLevel, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.x, size.y);
    }
}
