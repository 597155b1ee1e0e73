/*
 * Builds the pages of an endless banner pager from a list of banners. getView creates each page as
 * a photo, a rounded overlay for the current themeMode and an outline layer. A click passes the
 * banner to ThemeDeepLinkHandler and logs an analytics event for the mode. setThemeMode should be
 * called before the pages are shown: it stores the mode and removes banners that parsingUrl
 * rejects. Images load through a Glide manager tied to the fragment, as GIF or bitmap depending on
 * the URL.
 */
package com.obdevan.keyboard.colorlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.obdevan.keyboard.activity.view.infiniteviewpager.InfinitePagerAdapter;
import com.obdevan.keyboard.activity.view.simplecropview.image.CropUtils;
import com.obdevan.keyboard.keyboard.data.FineAppThemePhotoInfoResult;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ThemeDeepLinkHandler;

import java.util.Iterator;
import java.util.List;

public class PromotionBannerAdapter extends InfinitePagerAdapter {
    public static final String TAG = "b";

    private Context context;

    /**
     * Only 0 and 1 are handled. Any other value gets no overlay drawable and no click analytics.
     */
    private int themeMode = 0;

    /**
     * This is the caller's own list, not a copy, so the removals in setThemeMode change it for the
     * caller too.
     */
    private List<FineAppThemePhotoInfoResult.Banner> banners = null;
    private RequestListener<Bitmap> bitmapListener;
    private RequestListener<GifDrawable> gifListener;

    private RequestManager glideRequestManager = null;

    /**
     * Used as scratch space and replaced on every getView call. Each page gets its own params
     * objects.
     */
    private RelativeLayout.LayoutParams bannerLayoutParams;
    private Drawable placeholderDrawable = null;

    @Override
    public int getItemCount() {
        if (banners != null) return banners.size();
        return 0;
    }

    @Override
    public View getView(final int i, View reuse, ViewGroup viewGroup) {
        // Falls back to the parent's context so an empty page can still be returned when the
        // fragment had no context at construction.
        RelativeLayout layout = new RelativeLayout(context != null ? context : viewGroup.getContext());
        try {
            if (context != null) {
                if (banners != null) {
                    ImageView imageView = new ImageView(context);
                    bannerLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(bannerLayoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    final FineAppThemePhotoInfoResult.Banner banner = banners.get(i);
                    if (banner != null) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A null list is passed here, unlike in setThemeMode, which passes
                                // the banner list.
                                ThemeDeepLinkHandler.createInstance(context).parsingUrl(banner, themeMode, null);

                                // Analytics
                                if (themeMode == 0) {
                                    FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.CLICK_PROMOTION_PHOTO);
                                } else if (themeMode == 1) {
                                    FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.CLICK_PROMOTION_DESIGN);
                                }
                            }
                        });
                        // Throwable is caught so that a Glide failure leaves a blank image instead
                        // of breaking the whole page.
                        try {
                            loadImage(imageView, banner);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    ImageView radiusImage = new ImageView(context);
                    bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Pinned to the bottom edge so the rounded overlay sits over the image's lower
                    // edge.
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    radiusImage.setLayoutParams(bannerLayoutParams);
                    if (themeMode == 0) {
                        radiusImage.setImageDrawable(ResourceLoader.createInstance(radiusImage.getContext()).getDrawable("libkbd_banner_radius"));
                    } else if (themeMode == 1) {
                        radiusImage.setImageDrawable(ResourceLoader.createInstance(radiusImage.getContext()).getDrawable("libkbd_banner_radius_design"));
                    }
                    radiusImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    RelativeLayout backgroundLayout = new RelativeLayout(context);
                    RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Aligned to both top and bottom, so the outline layer stretches over the full
                    // page height.
                    relative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    backgroundLayout.setLayoutParams(relative);

                    backgroundLayout.setBackground(ResourceLoader.createInstance(context).getDrawable("libkbd_bg_promotion_outline"));

                    // The page reuses the outline's params object. Views are stacked in the order
                    // added, so the outline is drawn on top.
                    layout.setLayoutParams(relative);
                    layout.addView(imageView);
                    layout.addView(radiusImage);
                    layout.addView(backgroundLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    public PromotionBannerAdapter(Fragment fragment, List<FineAppThemePhotoInfoResult.Banner> list, RequestListener<GifDrawable> gifListener, RequestListener<Bitmap> bitmapListener) {
        // If the fragment is not attached this is null, and getView then returns empty pages.
        this.context = fragment.getContext();
        this.banners = list;
        this.gifListener = gifListener;
        this.bitmapListener = bitmapListener;

        // Tying Glide to the fragment means image requests stop with the fragment's lifecycle.
        this.glideRequestManager = Glide.with(fragment);
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;

        try {
            if (banners != null) {
                // Locks the list so the removals below do not race with other code that
                // synchronizes on it.
                synchronized (banners) {
                    Iterator<FineAppThemePhotoInfoResult.Banner> it = banners.iterator();
                    while (it.hasNext()) {
                        FineAppThemePhotoInfoResult.Banner banner = it.next();
                        // A banner that parsingUrl rejects is dropped. With three banners where
                        // the second is rejected, getItemCount falls from 3 to 2.
                        boolean ret = ThemeDeepLinkHandler.createInstance(context).parsingUrl(banner, themeMode, banners);
                        if (!ret) {
                            it.remove();
                        }
                    }

                    // Refreshes the pager after the list has been pruned.
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void loadImage(ImageView imageView, FineAppThemePhotoInfoResult.Banner banner) {
        String url = banner.getImageUrl();
        // A null or empty URL leaves the ImageView blank, though the click handler stays attached.
        if (TextUtils.isEmpty(url)) return;
        // GIF URLs are decoded as animated drawables. Everything else is decoded as a bitmap.
        if (CropUtils.isGif(url)) {
            glideRequestManager
                    .asGif()
                    .load(url)
                    .dontTransform()
                    .listener(gifListener)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .into(imageView);

        } else {
            glideRequestManager
                    .asBitmap()
                    .load(url)
                    .dontTransform()
                    .listener(bitmapListener)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .into(imageView);
        }
    }
}
