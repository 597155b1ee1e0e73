/*
 * Keeps the parent banner's loader running across detach and window changes. Attaching only queues
 * the delayed show report instead of building, and start toggles visibility without setting
 * started. A visible window requests ads only when the loader has stopped, and no window change
 * clears the flipper. Removing the banner performs the steps the parent runs on release.
 */
package com.co.garridor.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.co.garridor.sdk.banner.loader.AdLoader;
import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.banner.view.BannerContent;
import com.co.garridor.sdk.banner.view.BannerViewFactory;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.model.AdBasicDTO;

public class GarriDorBannerForMediation extends GarriDorBanner
{
    public GarriDorBannerForMediation(Context context) {
        super(context);
    }

    public GarriDorBannerForMediation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GarriDorBannerForMediation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViewFlipper() {
        Logger.trace("initViewFlipper");
        flipper = new ViewFlipper(context);
        // With the loader stopped, both views are hidden and the layout is cleared, which also
        // drops the flipper just created.
        if(adLoader.isStopped()) {
            setVisibility(GONE);
            flipper.setVisibility(GONE);
            clearViewFlipper();
        } else {
            setVisibility(VISIBLE);
            flipper.setVisibility(VISIBLE);
        }
    }

    /**
     * Left empty, so the parent's start-triggered reload never happens.
     */
    @Override
    protected void reloadGatewayInfo() {
        // do nothing
    }

    @Override
    public void start() {
        Logger.trace("start");
        clearViewFlipper();
        calledInBanner = true;
        setVisibility(GONE);
        setVisibility(VISIBLE);
        calledInBanner = false;
    }

    @Override
    public void addAd(AdBasicDTO dto) {
        BannerContent banner = BannerViewFactory.createBanner(this, dto);
        banner.setXButtonClickListener(xButtonClickListener);
        // Unlike the parent, no finish action is set, so an ad that ends does not queue a rebuild.
        flipper.addView(banner.getView());
    }

    @Override
    public void addAdWithConfig(AdBasicDTO dto, BannerSize size) {
        Logger.trace("add");
        addBannerView(BannerViewFactory.createBanner(this, dto, size));
    }


    @Override
    protected void onWindowVisibilityChange(int visibility) {
        boolean show = (visibility == VISIBLE);
        if(show && !calledInBanner) {
            // Ads are requested again only when the loader has stopped; a running loader is left
            // alone.
            AdLoader loader = adLoader;
            if(loader.isStopped()) {
                requestGatewayInfo();
            }
        }
    }

    @Override
    protected void initBanner() {
        // 0.3초 뒤에 show 리포트만 처리한다.
        showHandler.sendEmptyMessageDelayed(0, 300);
    }

    // 창에서 분리되어도 해제하지 않는다.
    @Override
    protected void release() {
    }

    @Override
    public void removeBanner() {
        // Runs the parent's release steps here because release is empty in this class; the layout
        // height is left unchanged.
        clearViewFlipper();
        adLoader.stop();
        skipReport = true;
    }
}
