package com.obdevan.keyboard.keyboard.automata;

import android.os.Handler;
import android.os.Looper;

/**
 * Multitap for keys whose label holds several characters (e.g. "abc"): each press of the same key
 * moves to the next character until the delay passes or another key is used.
 */
public class ComposeManager {
    private static ComposeManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask;
    private boolean running;
    private int keyCode;
    private String label;
    private int index;

    public static synchronized ComposeManager getInstance() {
        if (instance == null) instance = new ComposeManager();
        return instance;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * The next character of label, or its first one when a new key starts; onTimeout runs once
     * delayMillis pass without another press.
     */
    public synchronized MultitapResult doMultitap(int keyCode, String label, long delayMillis, Runnable onTimeout) {
        MultitapResult result = new MultitapResult();
        if (running && keyCode == this.keyCode && label.equals(this.label)) {
            index = (index + 1) % label.length();
            result.mbReplace = true;
        } else {
            this.keyCode = keyCode;
            this.label = label;
            index = 0;
        }
        running = true;
        result.mString = String.valueOf(label.charAt(index));

        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
        timeoutTask = onTimeout;
        if (onTimeout != null) handler.postDelayed(onTimeout, delayMillis);
        return result;
    }

    /**
     * The character the next press of this key gives.
     */
    public synchronized String getNextLabel(int keyCode, String label) {
        int next = running && keyCode == this.keyCode && label.equals(this.label) ? (index + 1) % label.length() : 0;
        return String.valueOf(label.charAt(next));
    }

    public synchronized void reset() {
        running = false;
        index = 0;
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
}
