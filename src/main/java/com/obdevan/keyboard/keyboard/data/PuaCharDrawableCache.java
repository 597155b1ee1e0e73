/*
 * Memoizes the drawables that KeyboardConfig gives for private-use characters, keyed by each
 * character's code as hex text. Each character is therefore requested from the config once per
 * cache.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;

import java.util.HashMap;

public class PuaCharDrawableCache {
    private HashMap<String, Drawable> drawableCache;
    private Context context =  null;
    public PuaCharDrawableCache(Context context) {
        drawableCache = new HashMap<>();
        this.context = context.getApplicationContext();
    }
    public Drawable getPUACharDrawable(char pChar) {
        char normalHex = (char)(pChar & 0x0000FFFF);
        // Produces four lowercase hex digits, e.g. U+E006 becomes "e006".
        String hexString = String.format("%04x", (int)normalHex).toLowerCase();

        Drawable drawable = null;
        // Uses containsKey rather than a null check, so a null drawable is cached too and is not
        // requested again.
        if (drawableCache.containsKey(hexString)) {
            drawable = drawableCache.get(hexString);
        }
        else {
            drawable = KeyboardConfig.getInstance(this.context).getPUACharDrawable(pChar);
            drawableCache.put(hexString, drawable);
        }
        return drawable;
    }

}
