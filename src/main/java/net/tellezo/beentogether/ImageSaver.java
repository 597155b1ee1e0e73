package net.tellezo.beentogether;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Puts pictures into the device's gallery (MediaStore) as JPEGs.
 */
public class ImageSaver {

    /**
     * The gallery entry for the image file, or null when it is not an image or cannot be stored.
     */
    public static Uri addImage(ContentResolver resolver, String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : addImage(resolver, bitmap);
    }

    /**
     * The gallery entry for the bitmap, or null when it cannot be stored.
     */
    public static Uri addImage(ContentResolver resolver, Bitmap bitmap) throws IOException {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "BeenTogether_" + now + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                resolver.delete(uri, null, null);
                return null;
            }
        }
        return uri;
    }
}
