/*
 * Turns an ad description into the view that shows it, choosing the class from the ad's view type:
 * type 3 gets a web banner and any other type gets an ad view. The public methods return that view
 * cast to BannerContent, so every class built here must implement it or the cast fails at runtime.
 * The mediation pair follows the same rule with its own web and ad view classes.
 */
package com.co.garridor.sdk.banner.view;

import android.view.View;

import com.co.garridor.sdk.banner.GarriDorBanner;
import com.co.garridor.sdk.banner.GarriDorBannerForMediation;
import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.banner.view.ad.BannerAdView2;
import com.co.garridor.sdk.banner.view.ad.MediationBannerView;
import com.co.garridor.sdk.banner.view.web.BannerTypeWeb;
import com.co.garridor.sdk.banner.view.web.BannerTypeWebForMediation;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.model.AdBasicDTO;

public class BannerViewFactory {
	
	public static BannerContent createBanner(GarriDorBanner context,
			AdBasicDTO ad){
		return (BannerContent) createBannerView(context, ad, null);
	}
	
	public static BannerContent createBanner(GarriDorBanner context,
			AdBasicDTO ad, BannerSize size){
		return (BannerContent) createBannerView(context, ad, size);
	}
	
	private static View createBannerView(GarriDorBanner context,
			AdBasicDTO ad, BannerSize size){
		
		int viewType = ad.getViewType();
		Logger.info("view type : " + viewType);
		// view type 3 is the web banner
		if (viewType == 3) {
			// A null size leaves the web banner at its own default size; otherwise width and
			// height come from the given BannerSize.
			return size == null ? new BannerTypeWeb(context, ad) :
				new BannerTypeWeb(context, ad, size.getWidth(), size.getHeight());
		} else {
			// Every type other than 3, including unknown values, ends up here.
			return new BannerAdView2(context, ad);
		}
	}
	
	public static BannerContent createMediationBanner(GarriDorBannerForMediation context,
			AdBasicDTO ad){
		return (BannerContent) createMediationBannerView(context, ad, null);
	}
	
	public static BannerContent createMediationBanner(GarriDorBannerForMediation context,
			AdBasicDTO ad, BannerSize size){
		return (BannerContent) createMediationBannerView(context, ad, size);
	}
	
	private static View createMediationBannerView(GarriDorBannerForMediation context,
			AdBasicDTO ad, BannerSize size){
		
		int viewType = ad.getViewType();
		Logger.info("view type : " + viewType);
		// Same choice as createBannerView, but the views are built with the mediation banner as
		// their context.
		if (viewType == 3) {
			return size == null ? new BannerTypeWebForMediation(context, ad) :
				new BannerTypeWebForMediation(context, ad, size.getWidth(), size.getHeight());
		} else {
			return new MediationBannerView(context, ad);
		}
	}
	
}
