package com.obdevan.keyboard.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/** The keyboard's single Picasso instance. */
public class ImageLoader {
    private static Picasso picasso;

    public static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }
}
