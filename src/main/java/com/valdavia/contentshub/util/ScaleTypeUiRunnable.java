/*
 * Runs on the UI thread and sets the owner's ImageView to FIT_XY when fitXY is true, otherwise
 * CENTER_CROP.
 */
package com.valdavia.contentshub.util;

import android.widget.ImageView;

class ScaleTypeUiRunnable implements Runnable {
    final ScaleTypeRunnable owner;

    ScaleTypeUiRunnable(ScaleTypeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.fitXY) {
            this.owner.view.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            this.owner.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
