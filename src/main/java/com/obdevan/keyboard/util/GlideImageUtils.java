package com.obdevan.keyboard.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.keyboard.view.GifItemImageView;

/** Glide loads of the keyboard's image lists. */
public class GlideImageUtils {

    /** A running load; clear() cancels it and frees its image. */
    public static class RequestHolder {
        private final Context context;
        private final Target<?> target;

        RequestHolder(Context context, Target<?> target) {
            this.context = context;
            this.target = target;
        }

        public void clear() {
            try {
                Glide.with(context).clear(target);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Loads url (animated when it names a GIF) into the view, through transformation when given.
     */
    public static RequestHolder setImageIntoImageView(ImageView view, String url, boolean skipMemoryCache, boolean crossFade, BitmapTransformation transformation) {
        Context context = view.getContext().getApplicationContext();
        RequestBuilder<?> builder = CropUtils.isGif(url) ? Glide.with(context).asGif().load(url) : Glide.with(context).load(url);
        if (transformation != null) builder = builder.transform(transformation);
        if (crossFade) ((RequestBuilder) builder).transition(DrawableTransitionOptions.withCrossFade());
        builder = builder.skipMemoryCache(skipMemoryCache).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        return new RequestHolder(context, builder.into(view));
    }

    /** Loads a GIF into a list cell, with a plain placeholder of the given color. */
    public static RequestHolder setGifImageIntoImageView(GifItemImageView view, String url, int placeholderColor) {
        Context context = view.getContext().getApplicationContext();
        Target<?> target = Glide.with(context).asGif().load(url)
                .placeholder(new ColorDrawable(placeholderColor))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(view);
        return new RequestHolder(context, target);
    }
}
