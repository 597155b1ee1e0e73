/*
 * Shows a notice image with a close button as a Modal built from libkbd_modal_notice. The image is
 * a drawable resource named by the caller, loaded through Picasso with rounded corners. Setters
 * return this so calls can be chained.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.image.RoundedCornerTransform;

public class NoticeModal extends Modal {
    private ResourceLoader helper;
    private Context context;
    private View closeButton;
    private ImageView contentImage;
    private View rootView;
    public NoticeModal(Context context) {
        super(ResourceLoader.createInstance(context).inflateLayout("libkbd_modal_notice"));
        this.context = context;

        rootView = getContentView();
        helper = ResourceLoader.createInstance(context);
        contentImage = (ImageView) helper.findViewById(rootView, "contentArea");
        closeButton = helper.findViewById(rootView, "btnClose");
    }

    public NoticeModal setContentBackgroundImage(String path) {
        try {
            // The corner radius comes from the dp6 dimension resource. Any failure in the lookup
            // or the load is logged, and the modal is still returned without an image.
            int radius = helper.getDimension("dp6");
            ImageLoader.getPicasso(context)
                    .load(helper.drawable.get(path))
                    .transform(new RoundedCornerTransform(radius, 0))
                    .into(contentImage);
        } catch (Throwable t) {
            LogUtil.printStackTrace(t);
        }
        return this;
    }

    public NoticeModal setOnCancelListener(View.OnClickListener listener) {
        // The same listener goes on the root view and on the close button, so tapping the backdrop
        // closes the notice just like the button does.
        rootView.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        return this;
    }

    public NoticeModal setOnContentClickListener(View.OnClickListener listener) {
        contentImage.setOnClickListener(listener);
        return this;
    }
}
