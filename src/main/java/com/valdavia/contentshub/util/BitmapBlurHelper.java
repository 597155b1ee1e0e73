/*
 * Produces a blurred, downscaled copy of a bitmap with the RenderScript intrinsic blur. It returns
 * null when the platform is too old, the input is null, or any step fails.
 */
package com.valdavia.contentshub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurHelper {
    public static Bitmap blur(Context context, Bitmap sentBitmap) {
        RenderScript rs = null;
        // ScriptIntrinsicBlur needs API 17, so older devices get null instead of a blur.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return null;
        }
        if (sentBitmap == null) {
            return null;
        }
        float radius = 7.5f;
        try {
            // Shrinks each side to 40% first, e.g. 1000x500 becomes 400x200, so the blur runs on
            // fewer pixels and the result stays at that reduced size; a 1-pixel side rounds to 0
            // and ends in the catch.
            Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(((float) sentBitmap.getWidth()) * 0.4f), Math.round(((float) sentBitmap.getHeight()) * 0.4f), false);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            // The blurred pixels overwrite the scaled bitmap, which is the object returned.
            output.copyTo(bitmap);
            rs.destroy();
            return bitmap;
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            if (rs != null) {
                rs.destroy();
            }
            return null;
        } catch (Exception exp) {
            exp.printStackTrace();
            if (rs != null) {
                rs.destroy();
            }
            return null;
        }
    }
}
