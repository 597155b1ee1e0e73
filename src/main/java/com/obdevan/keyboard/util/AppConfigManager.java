package com.obdevan.keyboard.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the key tone. The type is the index of the setting in libkbd_sound_values and picks one
 * of the system's keypress sounds; the volume is 0..1.
 */
public class AppConfigManager {

    private static final int[] SOUND_EFFECTS = {
            AudioManager.FX_KEY_CLICK,
            AudioManager.FX_KEYPRESS_STANDARD,
            AudioManager.FX_KEYPRESS_SPACEBAR,
            AudioManager.FX_KEYPRESS_DELETE,
            AudioManager.FX_KEYPRESS_RETURN,
    };

    private static AppConfigManager instance;

    private final AudioManager audioManager;
    private int type = 0;
    private float volume = 0.5f;

    private AppConfigManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AppConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVolumn(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public void play() {
        if (audioManager != null && volume > 0f) {
            int index = Math.max(0, type) % SOUND_EFFECTS.length;
            audioManager.playSoundEffect(SOUND_EFFECTS[index], volume);
        }
    }
}
