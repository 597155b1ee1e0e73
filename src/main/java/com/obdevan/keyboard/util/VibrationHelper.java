package com.obdevan.keyboard.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Key-press vibration. The strength (0..1, larger values count as 1) sets the length of the
 * buzz, up to MAX_DURATION_MS.
 */
public class VibrationHelper {

    private static final long MAX_DURATION_MS = 100;

    private static VibrationHelper instance;

    private final Vibrator vibrator;
    private float strength = 0.03f;

    private VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized VibrationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VibrationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Vibrators before Android O take no amplitude and feel weak at short lengths, so they get a
     * stronger default setting.
     */
    public static boolean isWeakVibrationNeed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public void setStrength(float strength) {
        this.strength = Math.max(0f, Math.min(1f, strength));
    }

    public void vibrate() {
        long duration = Math.round(strength * MAX_DURATION_MS);
        if (vibrator == null || duration < 1 || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }
    }
}
