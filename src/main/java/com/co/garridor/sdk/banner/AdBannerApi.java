package com.co.garridor.sdk.banner;

import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.model.AdBasicDTO;

/**
 * What the banner loader and the banner views call on the banner.
 */
public interface AdBannerApi {
	void addAd(AdBasicDTO dto);

	/** Adds a view that reports its own show result. */
	void addAdWithConfig(AdBasicDTO dto, BannerSize size);

	void bindClickListener();

	void handleRightButtonClick(AdBasicDTO dto);

	void loadAd();

	void notifyShowResult(boolean result);
}
