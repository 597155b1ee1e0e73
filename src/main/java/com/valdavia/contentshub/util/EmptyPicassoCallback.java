/*
 * No-op Picasso callback for loads whose outcome the caller ignores.
 */
package com.valdavia.contentshub.util;

import com.squareup.picasso.Callback;

public class EmptyPicassoCallback implements Callback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
    }

    public void onError() {

    }
}
