package com.obdevan.keyboard.keyboard.keyboard.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows an install guide view as a long toast across the top of the screen; each show replaces
 * the previous toast.
 */
class InstallGuideToast {

    private final Context context;
    private Toast toast;

    public InstallGuideToast(Context context) {
        this.context = context;
    }

    public void showWithView(View view) {
        hide();
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
