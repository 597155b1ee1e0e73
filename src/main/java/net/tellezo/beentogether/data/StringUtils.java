/*
 * Returns original unless it is null or empty, in which case it returns fallback: getString("",
 * "x") gives "x", while " " is returned unchanged.
 */
package net.tellezo.beentogether.data;

import android.text.TextUtils;

public class StringUtils {

    public static String getString(String original, String fallback) {

        if(!TextUtils.isEmpty(original)){
            return original;
        }else{
            return fallback;
        }
    }
}
