/*
 * Asks the user once to rate the app in the store, on the third counted launch.
 * checkShowEvaluateDialog keeps a launch counter in KeyboardConfig. When that counter reads 3, it
 * posts showEvaluationDialog to a Handler on the calling thread's looper. showEvaluationDialog
 * builds the dialog only when the style config reports isObdeVanApp and getShouldEvaluate still
 * holds. Its positive button calls setShouldEvaluate and then opens the market page.
 */
package com.obdevan.keyboard.activity.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.util.ResourceLoader;

public class EvaluationDialogHelper {
    public static void checkShowEvaluateDialog(final Activity activity) {
        KeyboardConfig cfg = KeyboardConfig.getInstance(activity);
        // Once evaluation is no longer wanted the counter is never touched again.
        if (!cfg.getShouldEvaluate()) return;

        // An unset counter reads as 1, so calls see 1, 2 and then 3, and the dialog is posted on
        // the third call.
        int count = cfg.getInt("libkbd_launch_activity_cnt", 1);
        // Past 3 nothing is written, so the counter stays at 4 for good.
        if (count > 3) {
            // 3번 이상 처리됐으면 종료
            return;
        }

        if (count == 3) {
            // Posting defers the dialog until the current message on this looper finishes, instead
            // of building it in the middle of the caller's work.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showEvaluationDialog(activity);
                }
            });
        }

        // The increment comes after the check, so a count of 3 is stored as 4 and later calls stop
        // above.
        cfg.setInt("libkbd_launch_activity_cnt", ++count);
    }

    public static void showEvaluationDialog(Context context) {
        if (!KeyboardStyleConfig.createInstance(context).isObdeVanApp()) return;
        if (!KeyboardConfig.getInstance(context).getShouldEvaluate()) return;
        final Context mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ResourceLoader resourceUtils = ResourceLoader.createInstance(context);
        builder.setTitle(resourceUtils.getString("libkbd_option_evaluation_title"));
        builder.setMessage(resourceUtils.getString("libkbd_option_evaluation_detail"));
        builder.setCancelable(true);
        builder.setPositiveButton(resourceUtils.getString("libkbd_option_evaluation_title"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is recorded before leaving for the store; cancel records nothing, so
                // declining leaves evaluation pending.
                KeyboardConfig.getInstance(mContext).setShouldEvaluate();
                // The market scheme plus this app's package name targets its own store listing.
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                CommonADUtil.goLandingURL(mContext, uri);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(resourceUtils.getString("libkbd_btn_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
