/*
 * Lazily creates one shared Picasso instance using double-checked locking; the volatile field
 * makes the built instance visible to other threads.
 */
package com.valdavia.contentshub.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoHolder {
    private static volatile Picasso picassoInstance;
    public static Picasso getPicasso(final Context context) {
        try {
            if (picassoInstance == null) {
                synchronized (Picasso.class) {
                    if (picassoInstance == null) {
                        picassoInstance = new Picasso.Builder(context).build();
                    }
                }
            }
        } catch (Exception e) {
            // A build failure is printed and null is returned, and the next call tries again.
            e.printStackTrace();
        }

        return picassoInstance;
    }
}
