/*
 * Builds and shows toasts with custom inflated layouts in two separate tracks. makeText inflates
 * "libkbd_custom_toast", cancels the toast it made previously and returns the new one unshown.
 * showToast and showCenterToast go through createToast with "libkbd_custom_toast_v2", cancel the
 * previous one kept in lastToast and show the new one, so only one toast from that track is
 * visible at a time. The two tracks keep separate fields, so neither cancels the other's toast.
 */
package com.obdevan.keyboard.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.util.ResourceLoader;

public class ToastHelper {

	/**
	 * The toast most recently built by makeText; it is cancelled when the next one is made.
	 */
	static Toast toast = null;

	@SuppressLint("ShowToast")
	private static Toast createToast(final Context context, @NonNull final String msg, final int duration) {
        try {
            if(context != null && !TextUtils.isEmpty(msg)) {

                // The platform toast is created with empty text only to get an instance whose view
                // is then replaced.
                Toast toast = Toast.makeText(context, "", duration);

                final View view = ResourceLoader.createInstance(context).inflateLayout("libkbd_custom_toast_v2");
                ViewGroup toast_parent = (ViewGroup) view.findViewById(ResourceLoader.createInstance(context).id.get("ll_custom_toast_parent"));
                // The parent view's background is set through CropUtils before the message is
                // filled in.
                CropUtils.setSdkBackgroundColor(context, toast_parent);

                TextView msgView = (TextView) view.findViewById(android.R.id.message);
                msgView.setText(msg);

                toast.setView(view);

                return toast;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
	}

    /**
     * The toast most recently shown by showToast or showCenterToast, cancelled before the next one
     * appears.
     */
    private static Toast lastToast = null;

    /**
     * The caller must call show on the result. Unlike createToast it has no null guard or catch,
     * so an inflate failure throws to the caller.
     */
    public static Toast makeText(final Context context, final CharSequence text, final int duration) {

		if(toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		final View view = ResourceLoader.createInstance(context).inflateLayout("libkbd_custom_toast");
		TextView msgView = (TextView) view.findViewById(android.R.id.message);
		msgView.setText(text);
		msgView.setTextColor(Color.WHITE);
		
		toast.setView(view);

		return toast;
	}

    public static Toast makeText(final Context context, final int resId, final int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    @SuppressLint("ShowToast")
	public static void showCenterToast(final Context context, @NonNull final String msg) {
		try {
			if(lastToast != null)  {
				lastToast.cancel();
			}
			// When createToast returns null, the old toast has already been cancelled and nothing
			// new is shown.
			lastToast = createToast(context, msg,  Toast.LENGTH_SHORT);

			if (lastToast != null) {
				lastToast.setGravity(Gravity.CENTER, 0, 0);
				lastToast.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("ShowToast")
	public static void showToast(final Context context, @NonNull final String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ShowToast")
    public static void showToast(final Context context, @NonNull final String msg, final int duration) {

		try {
            if(lastToast != null) {
                lastToast.cancel();
            }

			lastToast = createToast(context, msg, duration);

            if(lastToast != null) {
                lastToast.show();
            }

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
