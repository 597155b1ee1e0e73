// Stand-in for uCrop's UCrop (the served 2.2.0 starts only from support-library Fragments): starts
// UCropActivity on the source image; the crop comes back to the fragment as request 69.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.setData(source).putExtra(UCropActivity.EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(UCropActivity.EXTRA_ASPECT_X, x).putExtra(UCropActivity.EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(UCropActivity.EXTRA_MAX_WIDTH, width).putExtra(UCropActivity.EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(intent.setClass(context, UCropActivity.class), REQUEST_CROP);
    }
}
