package com.valdavia.contentshub.util;

import android.app.Activity;
import android.widget.ImageView;

final class ScaleTypeRunnable implements Runnable {
    final Activity activity;
    final boolean fitXY;
    final ImageView view;

    ScaleTypeRunnable(Activity activity2, boolean fitXY2, ImageView view2) {
        this.activity = activity2;
        this.fitXY = fitXY2;
        this.view = view2;
    }

    @Override
    public void run() {
        // Posts the change to the UI thread, since views must be touched there.
        this.activity.runOnUiThread(new ScaleTypeUiRunnable(this));
    }
}
