package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.util.LogUtil;

import java.util.List;

/**
 * 키보드 배열(KeyDrawer)을 테마로 그리고 터치를 키 입력으로 바꿔 키 핸들러에 넘기는 뷰.
 * 여러 손가락을 누른 순서대로 추적하고, 길게 누르기, 자동 반복, 키 미리보기(버블)를 처리한다.
 */
public class KeyboardView extends KeyboardBodyView implements PointerKeyTracker.LongPressListener {

    /** 한손 모드에서 키보드 옆 패널이 차지하는 넓이 비율 */
    static final float ONE_HAND_PANEL_RATIO = 0.2f;
    /** 자동 반복 키(삭제, 스페이스)가 반복되는 간격 (ms) */
    private static final long REPEAT_INTERVAL = 100L;

    private KeyDrawer keyboard;
    private int keyboardId = -1;
    private final PointerKeyTracker tracker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bubble bubble;
    private PointerInfo repeatPointer;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (repeatPointer != null && repeatPointer.key != null) {
                handleKey(repeatPointer.key, false);
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public KeyboardView(Context context) {
        this(context, null, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tracker = new PointerKeyTracker(context, this);
    }

    public KeyDrawer getKeyboard() {
        return keyboard;
    }

    /**
     * 그릴 키보드 배열을 바꾼다. 누르고 있던 키와 버블은 모두 취소된다.
     */
    public void setKeyboard(KeyDrawer keyboard, int keyboardId) {
        cancelTouches();
        this.keyboard = keyboard;
        this.keyboardId = keyboardId;
        if (keyboard != null) {
            keyboard.onAttached();
        }
        layoutKeyboard(true);
        postInvalidate();
    }

    public int getKeyAlpha() {
        return keyAlpha;
    }

    public void hideBubble() {
        hideBubble(true);
    }

    /**
     * @param delay true 면 잠시 뒤에 숨겨서 바로 이어지는 키의 버블이 숨김을 취소할 수 있다.
     */
    public void hideBubble(boolean delay) {
        if (bubble != null) {
            bubble.hide(delay);
        }
    }

    @Override
    public void setEnableNumberKeypad(boolean enabled) {
        super.setEnableNumberKeypad(enabled);
        layoutKeyboard(true);
        postInvalidate();
    }

    @Override
    public void setEnableEmoji(boolean enabled) {
        super.setEnableEmoji(enabled);
        layoutKeyboard(true);
        postInvalidate();
    }

    @Override
    public void setSizeLevel(KeySizeLevels level) {
        super.setSizeLevel(level);
        layoutKeyboard(false);
    }

    @Override
    public boolean isNeedBackKey() {
        return false;
    }

    @Override
    public void onBackKeyPressed() {
        cancelTouches();
    }

    /**
     * 새 입력창이 열리면 남은 터치를 취소하고, 숫자줄과 이모지키 설정을 다시 읽어 키 영역을 다시 계산한다.
     */
    @Override
    public void onStartInputView(EditorInfo info) {
        cancelTouches();
        KeyboardConfig config = KeyboardConfig.getInstance(getContext());
        numberKeypadEnabled = config.isEnableTopNumberKey();
        emojiEnabled = config.isEmojiEnabled();
        layoutKeyboard(true);
        postInvalidate();
    }

    private int getOneHandMode() {
        return container == null ? KeyboardConfig.ONEHAND_NONE : container.getOneHandMode();
    }

    /**
     * 한손 모드에서는 넓이를 (본체 넓이 - 옆 패널 넓이) 로 줄인다.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOneHandMode() != KeyboardConfig.ONEHAND_NONE) {
            int full = KeyboardBodyContainer.getNeedSizeOfKeyboard(getContext(), sizeLevel.sizeLevel).x;
            int width = Math.min(getMeasuredWidth(), full - (int) (full * ONE_HAND_PANEL_RATIO));
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutKeyboard(true);
    }

    /**
     * 키 영역을 뷰 크기에 맞춘다. KeyDrawer 는 같은 배열을 쓰는 뷰끼리 공유되므로 force 면 크기 캐시를 지우고 다시 계산한다.
     * 한손 모드에서는 패딩 레벨 대신 방향별 축소 비율(패딩 모드 1)을 쓴다.
     */
    private void layoutKeyboard(boolean force) {
        int width = getWidth();
        int height = getHeight();
        if (keyboard == null || width < 1 || height < 1) {
            return;
        }
        if (force) {
            keyboard.resetSize();
        }
        keyboard.setEnableNumberKeypad(numberKeypadEnabled);
        keyboard.setEnablEmoji(emojiEnabled);
        keyboard.setViewSize(width, height, false, sizeLevel, getOneHandMode() != KeyboardConfig.ONEHAND_NONE ? 1 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) {
            return;
        }
        Theme theme = container != null ? container.getTheme() : null;
        try {
            Typeface typeface = KBDFontManager.getInstance(getContext()).getCurrentTypface();
            paint.setTypeface(typeface);
            keyboard.drawAll(canvas, paint, theme, keyAlpha, tracker);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboard == null) {
            return false;
        }
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts: pointers left from an unfinished one are dropped.
                cancelTouches();
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0, count = event.getPointerCount(); i < count; i++) {
                    onPointerMove(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event.getPointerId(index));
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouches();
                break;
        }
        return true;
    }

    private void onPointerDown(int pointerId, int x, int y) {
        Key key = keyboard.getKeyAtPosition(x, y);
        tracker.keyDown(pointerId, key);
        if (key != null) {
            CoreManager.mLastKeyInputTime = System.currentTimeMillis();
            playKeyFeedback();
            showBubble(key);
        }
        invalidate();
    }

    /**
     * 손가락이 다른 키로 미끄러지면 그 키가 눌린 것으로 바꾼다. 이미 처리된 포인터와 반복 중인 포인터는 그대로 둔다.
     */
    private void onPointerMove(int pointerId, int x, int y) {
        PointerInfo pointer = tracker.getKeyByPointerId(pointerId);
        if (pointer == null || pointer.shouldIgnore) {
            return;
        }
        Key key = keyboard.getKeyAtPosition(x, y);
        if (key == pointer.key) {
            return;
        }
        if (pointer.key != null && bubble != null) {
            bubble.cancelKey(pointer.key);
        }
        tracker.keyMove(pointerId, key);
        if (key != null) {
            showBubble(key);
        }
        invalidate();
    }

    /**
     * 손가락을 떼면 그보다 먼저 눌린 키들부터 이 키까지 누른 순서대로 입력한다. 먼저 눌린 키는 이때 입력되므로 나중에 떼어도
     * 다시 입력되지 않는다.
     */
    private void onPointerUp(int pointerId) {
        PointerInfo pointer = tracker.getKeyByPointerId(pointerId);
        if (pointer == null) {
            return;
        }
        if (pointer == repeatPointer) {
            stopRepeat();
        }
        List<PointerInfo> pressed = tracker.allKeysTo(pointer);
        for (PointerInfo info : pressed) {
            if (!info.shouldIgnore && info.key != null) {
                handleKey(info.key, false);
            }
            info.shouldIgnore = true;
        }
        tracker.keyUp(pointerId);
        if (tracker.isEmpty()) {
            hideBubble(true);
        }
        invalidate();
    }

    /**
     * 길게 누른 키: 자동 반복 키는 바로 한 번 입력하고 반복을 시작하며, 나머지 키는 롱프레스로 입력한다.
     */
    @Override
    public void onLongPress(PointerInfo pointer) {
        if (keyboard == null || pointer.shouldIgnore || pointer.key == null) {
            return;
        }
        pointer.shouldIgnore = true;
        if (KeyDrawer.isAutoRepeatableKey(getContext(), pointer.key)) {
            stopRepeat();
            repeatPointer = pointer;
            repeatRunnable.run();
            return;
        }
        hideBubble(false);
        handleKey(pointer.key, true);
        invalidate();
    }

    private void stopRepeat() {
        removeCallbacks(repeatRunnable);
        repeatPointer = null;
    }

    private void cancelTouches() {
        stopRepeat();
        tracker.reset();
        hideBubble(false);
        postInvalidate();
    }

    private void handleKey(Key key, boolean longPressed) {
        KeyEventListener handler = keyHandler;
        if (handler == null) {
            return;
        }
        try {
            handler.onKeyHandle(this, key, longPressed);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 버블 설정이 켜져 있고 버블을 쓰는 배열일 때 키의 다음 라벨(멀티탭이면 다음 글자)을 키 위에 보여준다.
     */
    private void showBubble(Key key) {
        if (!bubbleEnabled || !KeyboardRegistry.isBubbleEnabledKBD(keyboardId) || getWindowToken() == null) {
            return;
        }
        try {
            if (bubble == null) {
                bubble = new Bubble(this);
            }
            Theme theme = container != null ? container.getTheme() : null;
            bubble.show(keyboardId, key, keyboard.getKeyLabel(key, true), theme, keyAlpha / 255f);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTouches();
        if (bubble != null) {
            try {
                bubble.release();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            bubble = null;
        }
        super.onDetachedFromWindow();
    }
}
