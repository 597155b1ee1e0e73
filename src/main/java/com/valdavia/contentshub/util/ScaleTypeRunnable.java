/*
 * Background-thread step that posts a ScaleTypeUiRunnable to the activity's UI thread, handing
 * over itself so the activity, view and fitXY flag travel along.
 */
package com.valdavia.contentshub.util;

import android.app.Activity;
import android.widget.ImageView;

final class ScaleTypeRunnable implements Runnable {
    final Activity activity;
    final boolean fitXY;
    final ImageView view;

    ScaleTypeRunnable(Activity activity, boolean fitXY, ImageView view) {
        this.activity = activity;
        this.fitXY = fitXY;
        this.view = view;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ScaleTypeUiRunnable(this));
    }
}
