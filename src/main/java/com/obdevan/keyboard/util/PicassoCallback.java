package com.obdevan.keyboard.util;

import com.squareup.picasso.Callback;

/** Picasso callback that also offers the older no-argument onError(). */
public abstract class PicassoCallback implements Callback {
    public void onError() {
    }

    @Override
    public void onError(Exception e) {
        onError();
    }
}
