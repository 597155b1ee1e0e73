/*
 * Callback reporting a view's newly measured width and height.
 */
package com.obdevan.keyboard.keyboard.view;

import android.view.View;

public interface OnViewMeasuredListener {

    void onViewMeasured(View view, int newWidth, int newHeight);

}
