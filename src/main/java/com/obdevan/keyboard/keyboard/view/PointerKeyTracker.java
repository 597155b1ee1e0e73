/*
 * Tracks which key lies under each active touch pointer, keeping the pointers in the order they
 * went down, and runs one shared 300 ms long-press timer. A view reports touches through keyDown,
 * keyMove, keyUp and keyCancel with pointer ids. Each call edits the ordered pointers list and
 * arms or cancels the timer through startLongPress and stopLongPress. When the timer fires, the
 * listener receives the PointerInfo held in pressedPointer, which is then cleared.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.os.Handler;

import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;

import java.util.ArrayList;
import java.util.List;

public class PointerKeyTracker {
    protected static final String TAG = "f";
    protected final Context context;
    /**
     * Ordered by key-down time, so the last entry is always the newest pointer; keyMove and keyUp
     * only touch the timer for that last entry.
     */
    protected ArrayList<PointerInfo> pointers;
    protected PointerInfo pressedPointer; // longPressRunnable 으로 실행될때 pointer 정보
    protected Handler handler;
    protected Runnable longPressRunnable;
    protected LongPressListener listener;

    public PointerKeyTracker(Context context, LongPressListener listener) {
        // Keeps the application context rather than the caller's context, for the KeyDrawer
        // long-press check.
        this.context = context.getApplicationContext();
        pointers = new ArrayList<>();
        this.listener = listener;
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // long-press callback runs on that thread.
        handler = new Handler();
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // pressedPointer is null when no press is armed. Clearing it after firing lets a
                // later stopLongPress skip removeCallbacks.
                if (PointerKeyTracker.this.listener != null && pressedPointer != null) {
                    PointerKeyTracker.this.listener.onLongPress(pressedPointer);
                }
                pressedPointer = null;
            }
        };
    }

    /**
     * 처음 keydown 되고부터 해당 pointer 까지 Key 정보들을 반환
     */
    public List<PointerInfo> allKeysTo(PointerInfo pointer) {
        // Returns the prefix of pointers up to and including the first pointer with a matching id.
        // For example, ids [0, 2, 1] and pointer 2 give [0, 2]. If no id matches, the whole list
        // is returned.
        List<PointerInfo> ret = new ArrayList<>();
        for (int i = 0; i < pointers.size(); i++) {
            PointerInfo ki = pointers.get(i);
            ret.add(ki);
            if (ki.pointerId == pointer.pointerId) {
                break;
            }
        }
        return ret;
    }

    public boolean containsKey(Key key) {
        // A null key throws on equals, and the exception is caught, so the method returns false
        // instead of matching pointers whose key is null.
        try {
            for (PointerInfo pointerInfo : pointers) {
                if (key.equals(pointerInfo.key)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public PointerInfo getKeyByPointerId(int pointerId) {
        for (int i = 0, size = pointers.size(); i < size; i++) {
            PointerInfo ki = pointers.get(i);
            if (ki.pointerId == pointerId) {
                return ki;
            }
        }
        return null;
    }

    public PointerInfo getLastKey() {
        int size = pointers.size();
        if (size > 0) {
            return pointers.get(size - 1);
        }
        return null;
    }

    public boolean isEmpty() {
        return pointers.isEmpty();
    }

    public void keyCancel(int pointerId) {
        // A cancelled gesture is handled exactly like lifting the finger.
        keyUp(pointerId);
    }

    public void keyDown(int pointerId, Key key) {
        PointerInfo pi = new PointerInfo();
        pi.pointerId = pointerId;
        pi.key = key;
        // Pointers with no key are still recorded so a later move onto a key can find them. Only a
        // keyed pointer arms the timer, and arming cancels any timer held by an earlier pointer.
        pointers.add(pi);

        if (key != null) {
            startLongPress(pi);
        }
    }

    public void keyMove(int pointerId, Key key) {
        try {
            for (int i = 0, size = pointers.size(); i < size; i++) {
                PointerInfo ki = pointers.get(i);
                if (ki.pointerId != pointerId) {
                    continue;
                }
                // Non-last pointers get their key updated but never touch the timer. For the last
                // pointer, moving onto a key restarts the full 300 ms delay, and moving off every
                // key cancels it.
                ki.key = key;
                // 마지막 pointer 인 경우에만 long press 시작
                if (key != null && i == size - 1) {
                    startLongPress(ki);
                } else if (i == size - 1) {
                    stopLongPress();
                }
                break;
            }
        } catch (Exception e) {
        }
    }

    public void keyUp(int pointerId) {
        for (int i = 0, size = pointers.size(); i < size; i++) {
            PointerInfo ki = pointers.get(i);
            if (ki.pointerId == pointerId) {
                // Removing inside the loop works only because the loop breaks straight after. size
                // still holds the old count, so i == size - 1 means the removed pointer was the
                // newest. With [A, B], lifting A leaves B's timer running, while lifting B cancels
                // it.
                pointers.remove(i);
                // stop long press
                if (i == size - 1) {
                    stopLongPress();
                }
                break;
            }
        }
    }

    public void reset() {
        pointers.clear();
        stopLongPress();
    }

    public void startLongPress(PointerInfo pi) {
        stopLongPress();
        // Keys that KeyDrawer does not report as long-pressable only clear the previous timer and
        // arm nothing.
        if (KeyDrawer.isLongPressableKey(context, pi.key)) {
            pressedPointer = pi;
            handler.postDelayed(longPressRunnable, 300);
        }
    }

    public void stopLongPress() {
        // removeCallbacks runs only while a press is armed; pressedPointer is cleared in every
        // case.
        if (pressedPointer != null && handler != null && longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
        }
        pressedPointer = null;
    }

    public interface LongPressListener {
        void onLongPress(PointerInfo pointer);
    }
}
