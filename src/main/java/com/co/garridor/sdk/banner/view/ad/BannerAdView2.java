/*
 * Builds a banner view from one ad: a cached image (animated when the image is a GIF), an optional
 * right button, a close X and an info icon sit in bannerLayout, and a three-button menu of the
 * same size shares contentLayout with it. The constructor builds every view and attaches the
 * images, onAttachedToWindow sizes them from the banner bitmap through BannerHelper, and
 * onDetachedFromWindow frees them through releaseView. Menu clicks reach handleAction by view tag,
 * and the not-show action stores today's date per ad id in preferences and then runs the action
 * set by setOnFinishAction, which must be set before that click.
 */
package com.co.garridor.sdk.banner.view.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.banner.BannerHelper;
import com.co.garridor.sdk.banner.GarriDorBanner;
import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.banner.view.BannerContent;
import com.co.garridor.sdk.banner.view.animation.AnimationFactory;
import com.co.garridor.sdk.banner.view.gif.GifImageView;
import com.co.garridor.sdk.banner.view.web.BannerWebView;
import com.co.garridor.sdk.common.view.ButtonFactory;
import com.co.garridor.sdk.common.view.LayoutFactory;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.AssetImageLoader;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.DisplayUtil;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.UrlHelper;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Banner image with optional right button, close button and info icon. A menu layout of the same
 * size swaps with the banner in showInfo.
 */
public class BannerAdView2 extends RelativeLayout implements BannerContent {
    /**
     * Asset names for the right button; one is picked at random when the ad wants a right button
     * but gives no image id.
     */
    protected static final String[] clickHereIcons = { "icon_click_here01.png", "icon_click_here02.png",
            "icon_click_here03.png", "icon_click_here04.png" };

    protected Context context;
    protected AdBasicDTO adInfo;
    /**
     * contentLayout holds bannerLayout and menuLayout; showInfo and handleAction keep at most one
     * of those two visible.
     */
    protected RelativeLayout contentLayout, bannerLayout, menuLayout;

    protected BannerWebView webView;
    protected ImageView bannerImage, rightButtonImage, closeButton, infoButton;
    /**
     * Kept as fields so clearView can recycle the banner and right-button bitmaps; applyBannerSize
     * also reads bannerBitmap's size.
     */
    protected Bitmap bannerBitmap, rightButtonBitmap, xButtonBitmap;

    /**
     * Set by setOnFinishAction and run without a null check after a not-show click.
     */
    protected Runnable dismissAction;

    /**
     * Shared by all three menu buttons. A null or non-String tag throws inside the try and is only
     * logged, as is any failure in handleAction.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                String tag = (String) v.getTag();
                handleAction(tag);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    public BannerAdView2(Context context, AdBasicDTO adInfo) {
        super(context, null, 0);
        this.adInfo = adInfo;
        this.context = context;
        initLayout(context);
    }

    /**
     * Uses the banner container's context for the view and for all later asset and preference
     * access.
     */
    public BannerAdView2(GarriDorBanner garriDorBanner, AdBasicDTO adInfo) {
        super(garriDorBanner.getContext(), null, 0);
        this.adInfo = adInfo;
        this.context = garriDorBanner.getContext();
        initLayout(garriDorBanner.getContext());
    }

    /**
     * Buttons are added left to right as not-show, info link, close. Any Exception or Error while
     * building the menu is dropped silently.
     */
    private void addButtonMenu() {
        try {
            menuLayout = LayoutFactory.createMenuLayout(context);
            LinearLayout buttonPanel = new LinearLayout(context);
            buttonPanel.setOrientation(LinearLayout.HORIZONTAL);

            Button button = ButtonFactory.createInfoLinkButton(context);
            styleButton(button);

            Button button2 = ButtonFactory.createNotShowButton(context);
            styleButton(button2);

            Button button3 = ButtonFactory.createCloseButton(context);
            styleButton(button3);

            buttonPanel.addView(button2);
            buttonPanel.addView(button);
            buttonPanel.addView(button3);

            menuLayout.addView(buttonPanel);

        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Later children of a RelativeLayout draw on top, so rightButtonImage, added last, covers the
     * close button where both are aligned right and centred vertically.
     */
    protected void initLayout(Context context) {
        Logger.trace("init layout");

        webView = new BannerWebView(context);
        contentLayout = new RelativeLayout(context);
        // This one params object is also set on bannerLayout, so a width written through either
        // layout applies to both.
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.setLayoutParams(contentParams);

        bannerLayout = new RelativeLayout(context);
        bannerLayout.setLayoutParams(contentParams);
        // The same GIF test in attachBannerImage and clearView casts bannerImage to GifImageView,
        // so the view type chosen here must match it.
        if (InterstitialAdHelper.isGifUrl(adInfo.getImage())) {
            bannerImage = new GifImageView(context);
        } else {
            bannerImage = new ImageView(context);
        }
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams bannerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bannerImage.setLayoutParams(bannerParams);

        LayoutParams rightButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // rightButtonImage keeps this same params object, so the later setMargins call still gives
        // it 5 dp top and right margins.
        rightButtonParams.setMargins(0, 0, 0, 0);
        rightButtonImage = new ImageView(context);
        rightButtonImage.setScaleType(ImageView.ScaleType.FIT_XY);
        rightButtonImage.setLayoutParams(rightButtonParams);
        rightButtonImage.setVisibility(View.GONE);

        int margin = DisplayUtil.dpToPx(context, 5);
        // closeButton below gets its own params with the same rules and 5 dp margins, so a size
        // set for one does not change the other.
        rightButtonParams.setMargins(0, margin, (int) (margin), 0);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeParams.setMargins(0, margin, (int) (margin), 0);
        closeButton = new ImageView(context);
        closeButton.setTag("xbtn");
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setLayoutParams(closeParams);
        closeButton.setVisibility(View.GONE);

        // The info icon is a fixed 20 dp square at the top right, with no vertical centring, so it
        // stays above the centred close and right buttons.
        int infoSize = DisplayUtil.dpToPx(context, 20);

        LayoutParams infoParams = new LayoutParams(infoSize, infoSize);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        infoParams.setMargins(margin, margin, margin, 0);
        infoButton = new ImageView(context);
        infoButton.setTag("info");
        infoButton.setScaleType(ImageView.ScaleType.FIT_XY);
        infoButton.setBackgroundColor(Color.TRANSPARENT);
        infoButton.setLayoutParams(infoParams);
        infoButton.setImageBitmap(AssetImageLoader.loadBitmap("info05.png"));

        bannerLayout.addView(bannerImage);
        bannerLayout.addView(closeButton);
        bannerLayout.addView(infoButton);
        bannerLayout.addView(rightButtonImage);

        // The menu must exist before it is added below; its size is set only later in applySize.
        addButtonMenu();

        contentLayout.addView(bannerLayout);
        contentLayout.addView(menuLayout);

        addView(contentLayout);

        // Images are attached here, but no size is set until onAttachedToWindow calls
        // applyBannerSize.
        attachBannerImage();
        attachRightButtonImage();
        attachCloseImage();

    }

    /**
     * A height of -1 means no size is known and leaves the button hidden. Otherwise the X is made
     * square and visible only when the ad enables it.
     */
    protected void setXButtonSize(int height) {
        if (height == -1) {
            return;
        }

        if (adInfo.isUseXBtn()) {
            closeButton.getLayoutParams().height = height;
            closeButton.getLayoutParams().width = height;
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AdBasicDTO getAd() {
        return adInfo;
    }

    /**
     * The bitmap's own pixel size is turned into the shown banner size; the X gets that height
     * divided by 1.5 and truncated, so a height of 100 gives a 66 px button.
     */
    protected void applyBannerSize() {
        if (bannerBitmap == null) {
            Logger.warn("bannerBitmap is null");
            return;
        }
        int bannerWidth = bannerBitmap.getWidth();
        int bannerHeight = bannerBitmap.getHeight();

        BannerSize bannerSize = BannerHelper.createBannerSize(context, bannerWidth, bannerHeight);

        applySize(bannerSize);
        resizeRightButton(bannerSize.getHeight());
        setXButtonSize((int) (bannerSize.getHeight() / 1.5));
    }

    protected void attachBannerImage() {
        Logger.trace("attachBannerImage");
        // A null result means the image is not yet in the cache; the view then keeps no image, and
        // later sizing logs and returns.
        AdImageCache cache = new AdImageCache(context);
        String bannerImageUrl = adInfo.getImage();

        bannerBitmap = cache.getBitmap(bannerImageUrl);

        if (bannerBitmap == null) {
            Logger.warn("bannerBitmap is null");
            Logger.debug("model.getImage() = " + adInfo.getImage());
            return;
        }//if end
        
        if ( InterstitialAdHelper.isGifUrl(adInfo.getImage()) ) {
            File file = new File(cache.getFilePath(adInfo.getImage()));
            
            // Bytes are loaded only when no animation is running, so a second call does not reset
            // a playing GIF; bannerBitmap is still kept for sizing.
            if (((GifImageView) bannerImage).isAnimating() == false) {
            	((GifImageView) bannerImage).setBytes(InterstitialAdHelper.readFileBytes(file));
            }//if end
        } else {
        	bannerImage.setImageBitmap(bannerBitmap);
        }//if end
    	
    }

    protected void attachRightButtonImage() {
        if (adInfo.isUseRightBtn()) {
            // A positive value is read as an asset id; zero or less falls back to a random
            // click-here icon. The image stays GONE until showRightButton.
            if (adInfo.getRightBtnImage() > 0) {
                rightButtonBitmap = AssetImageLoader.loadById(adInfo.getRightBtnImage());
            } else {
                int index = DeviceInfo.randomInt(0, clickHereIcons.length - 1);
                rightButtonBitmap = AssetImageLoader.loadBitmap(clickHereIcons[index]);
            }

            if (rightButtonBitmap != null) {
                rightButtonImage.setImageBitmap(rightButtonBitmap);
            }
        }
    }

    /**
     * This bitmap is not recycled in clearView, unlike the banner and right-button bitmaps.
     */
    protected void attachCloseImage() {
        xButtonBitmap = AssetImageLoader.loadBitmap("x_btn.png");

        if (xButtonBitmap != null) {
            closeButton.setImageBitmap(xButtonBitmap);
        }//if end

    }

    public void clearView() {
        Logger.trace("view clear");
        try {
            if ( InterstitialAdHelper.isGifUrl(adInfo.getImage()) ) {
                ((GifImageView) bannerImage).stopAnimation();
            }//if end
            // Drawables are cleared before the bitmaps are recycled, so no view is left pointing
            // at a recycled bitmap; fields are nulled so a later applyBannerSize returns early.
            contentLayout.removeAllViews();
            bannerImage.setImageDrawable(null);
            rightButtonImage.setImageDrawable(null);
            if (bannerBitmap != null) {
                bannerBitmap.recycle();
                bannerBitmap = null;
            }//if end
            if (rightButtonBitmap != null) {
                rightButtonBitmap.recycle();
                rightButtonBitmap = null;
            }//if end
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }//if end
        } catch (Exception e) {
            Logger.error(e);
        }//try end
    }

    /**
     * Hook run on detach; subclasses override it to keep their views alive.
     */
    protected void releaseView() {
        clearView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.trace("onAttachedToWindow");

        // Sizing waits for attachment, when BannerHelper gets a context and the bitmap has been
        // attached.
        applyBannerSize();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.trace("onDetachedFromWindow");
        releaseView();
    }

    /**
     * Swaps the two layers: whichever of banner and menu is showing is hidden and the other shown.
     */
    @Override
    public void showInfo() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            bannerLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }// if end
    }

    @Override
    public void setXButtonClickListener(final OnClickListener listener) {
        closeButton.setOnClickListener(listener);

        // The info icon sends a tracking request through the hidden web view with the medium code,
        // package name and campaign id as query values, then calls the close listener too. If
        // building the URL throws, the listener is not called.
        infoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    int campaignId = adInfo.getId();
                    int medium = DeviceInfo.getMediumCode(context);
                    String packageName = context.getPackageName();

                    String serviceUrl = "http://support.example/analyzer.html";
                    serviceUrl += "?utm_medium=" + medium;
                    serviceUrl += "&utm_source=" + packageName;
                    serviceUrl += "&utm_campaign=" + campaignId;

                    webView.loadUrl(UrlHelper.resolve(context, serviceUrl));
                    listener.onClick(v);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Text keeps the case set by ButtonFactory at 14 sp, and clicks go to the shared listener,
     * which reads the button's tag.
     */
    private void styleButton(Button button) {
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setOnClickListener(clickListener);
    }

    /**
     * Only the tags "infoLink" and "notShow" have their own action; any other tag, such as the
     * menu's close button, returns from the menu to the banner.
     */
    protected void handleAction(String tag) {
        if (tag.equals("infoLink")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://support.example/info.html"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The intent is passed through DeviceInfo.prepareIntent before startActivity.
            DeviceInfo.prepareIntent(intent);
            context.startActivity(intent);
        } else if (tag.equals("notShow")) {
            String id = String.valueOf(adInfo.getId());
            Calendar calendar = Calendar.getInstance();
            java.util.Date now = new java.util.Date();
            calendar.setTime(now);

            // The date is kept as an eight-digit yyyyMMdd string, matched with the ad id in
            // saveNotShow.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String strDate = sdf.format(calendar.getTime());
            Logger.debug("notShow id : " + id);
            Logger.debug("notShow strDate : " + strDate);

            // The report script runs in the web view before the id is saved and the banner is
            // dismissed.
            webView.loadUrl("javascript:sendReport();");
            saveNotShow(id, strDate);
            dismissAction.run();

        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Preferences hold one JSON object that maps ad id to date. A missing or unparsable value
     * starts a new empty object, and saving an id again replaces its older date, so id 17 always
     * maps to its latest date.
     */
    protected void saveNotShow(String id, String date) {
        JSONObject jsonObject = new JSONObject();

        String strIds = PrefUtil.getString(context, "notShowBannerIds");
        try {
            Logger.debug("notShow ids : " + strIds);
            jsonObject = new JSONObject(strIds);
        } catch (Exception ex) {
        }// try end

        try {
            jsonObject.put(id, date);
        } catch (Exception ex) {
        }// try end
        PrefUtil.putString(context, "notShowBannerIds", jsonObject.toString());
    }

    /**
     * Width keeps the bitmap's aspect ratio: a 120x60 bitmap at height 90 gives ratio 1.5 and
     * width 180. Nothing is resized when rightButtonBitmap is null.
     */
    protected void resizeRightButton(int height) {

        // -1 is the same no-size value that setXButtonSize ignores.
        if (height == -1) {
            return;
        }

        if (adInfo.isUseRightBtn() && rightButtonBitmap != null) {
            // Float division keeps the fraction; integer division would turn 90/60 into 1 instead
            // of 1.5.
            float ratio = (float) height / (float) rightButtonBitmap.getHeight();
            int width = (int) (rightButtonBitmap.getWidth() * ratio);
            rightButtonImage.getLayoutParams().height = height;
            rightButtonImage.getLayoutParams().width = width;
        }
    }

    /**
     * isShown is false when any ancestor is hidden, so this reports false while the menu has
     * replaced the banner.
     */
    @Override
    public boolean isRightButtonVisible() {
        return rightButtonImage.isShown();
    }

    /**
     * The menu gets the banner's exact size so swapping layers in showInfo does not change the
     * view's footprint. In landscape the content width is pinned, which also sets bannerLayout's
     * shared params.
     */
    protected void applySize(BannerSize bannerSize) {
        int width = bannerSize.getWidth();
        int height = bannerSize.getHeight();

        Logger.debug("width : " + width);
        Logger.debug("height : " + height);

        bannerImage.getLayoutParams().width = width;
        bannerImage.getLayoutParams().height = height;
        menuLayout.getLayoutParams().width = width;
        menuLayout.getLayoutParams().height = height;

        if (DisplayUtil.isLandscape(DisplayUtil.getOrientation(context))) {
            contentLayout.getLayoutParams().width = width;
        }
    }

    @Override
    public void showRightButton(OnClickListener listener) {
        // Slides in from one own width to the right while fading in over 300 ms; the listener is
        // set again on every call.
        AnimationSet animationSet = AnimationFactory.createSlideInFade(300);
        rightButtonImage.setVisibility(View.VISIBLE);
        rightButtonImage.startAnimation(animationSet);
        rightButtonImage.setOnClickListener(listener);
    }

    @Override
    public void setOnFinishAction(Runnable runnable) {
        this.dismissAction = runnable;
    }

    @Override
    public void hideRightButton(final Animation.AnimationListener listener) {
        // GONE is set only in onAnimationEnd, so the button stays visible while it slides out;
        // then only the caller's onAnimationEnd is forwarded, and that listener must not be null.
        AnimationSet animationSet = AnimationFactory.createSlideRightOut(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightButtonImage.setVisibility(View.GONE);
                listener.onAnimationEnd(animation);
            }
        });

        rightButtonImage.startAnimation(animationSet);
    }

    @Override
    public View getView() {
        // Returns this view itself, so callers add the whole layout.
        return this;
    }

}
