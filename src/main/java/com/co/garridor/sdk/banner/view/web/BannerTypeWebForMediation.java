package com.co.garridor.sdk.banner.view.web;

import com.co.garridor.sdk.banner.GarriDorBannerForMediation;
import com.co.garridor.sdk.model.AdBasicDTO;

/**
 * Keeps its page when detached, as the mediation banner keeps its state.
 */
public class BannerTypeWebForMediation extends BannerTypeWeb {
	public BannerTypeWebForMediation(GarriDorBannerForMediation banner, AdBasicDTO ad) {
		super(banner, ad);
	}

	public BannerTypeWebForMediation(GarriDorBannerForMediation banner, AdBasicDTO ad, int width, int height) {
		super(banner, ad, width, height);
	}

	@Override
	protected void releaseView() {
	}
}
