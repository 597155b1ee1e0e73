// Stand-in for the Daum Ad@m SDK's image helper (net.daum.adam.common.util.ImageUtils), which no registry
// serves: null where the bytes are no image.
package net.daum.adam.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtils {
    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
