/*
 * Banner for mediation use that sizes itself only once and keeps its views across detach.
 * releaseView is empty, so detaching frees nothing, and clearView frees the bitmaps but leaves the
 * layout tree and the web view in place.
 */
package com.co.garridor.sdk.banner.view.ad;

import com.co.garridor.sdk.banner.BannerHelper;
import com.co.garridor.sdk.banner.GarriDorBannerForMediation;
import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.banner.view.gif.GifImageView;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;

public class MediationBannerView extends BannerAdView2{
    /**
     * True until the first sizing with a loaded bitmap; it then stays false.
     */
    private boolean needsSizing;
    
    public MediationBannerView(GarriDorBannerForMediation garriDorBanner, AdBasicDTO adInfo) {
        super(garriDorBanner, adInfo);
        needsSizing = true;
    }
    
    @Override
    public AdBasicDTO getAd() {
        return adInfo;
    }
    
    @Override
    protected void applyBannerSize() {
        if (needsSizing == false) {
            return;
        }//if end
        
        if (bannerBitmap == null) {
            Logger.warn("bannerBitmap is null");
            return;
        }//if end

        // Cleared only after the null check, so a bitmap missing at one attach still lets a later
        // attach size the view.
        needsSizing = false;

        int bannerWidth = bannerBitmap.getWidth();
        int bannerHeight = bannerBitmap.getHeight();

        BannerSize bannerSize = BannerHelper.createBannerSize(context, bannerWidth, bannerHeight);

        applySize(bannerSize);
        resizeRightButton(bannerSize.getHeight());
        setXButtonSize((int) (bannerSize.getHeight() / 1.5));
    }

    /**
     * Unlike the base version, it neither removes contentLayout's children nor destroys the web
     * view, and a failure is not caught.
     */
    @Override
    public void clearView() {
        Logger.trace("view clear");
        if ( InterstitialAdHelper.isGifUrl(adInfo.getImage()) ) {
            ((GifImageView) bannerImage).stopAnimation();
        }//if end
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
    }
    
    /**
     * Empty on purpose: with no override, detaching would call clearView and recycle the bitmaps.
     */
    @Override
    protected void releaseView() {
    }
}
