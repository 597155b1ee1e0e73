package com.co.garridor.sdk.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.co.garridor.sdk.banner.GarriDorBanner;
import com.co.garridor.sdk.banner.model.BannerLoader;
import com.co.garridor.sdk.banner.model.dto.BannerBasicDTO;
import com.co.garridor.sdk.banner.model.dto.BannerCounts;
import com.co.garridor.sdk.banner.model.dto.BannerResult;
import com.co.garridor.sdk.banner.model.dto.BannerSize;
import com.co.garridor.sdk.banner.view.BannerContent;
import com.co.garridor.sdk.banner.view.ImageDialog;
import com.co.garridor.sdk.common.BaseGarriDorBanner.GarriDorBannerListener;
import com.co.garridor.sdk.common.CallbackInterface;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.BannerDTO;
import com.co.garridor.sdk.model.BannerImageDTO;
import com.co.garridor.sdk.util.AdActions;
import com.co.garridor.sdk.util.AdConfigManager;
import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.AdImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads a banner's ads, fills its flipper with them and sends its show and click reports. It is
 * stopped until ads are requested and again after stop().
 */
public class AdLoader {
	private final Context context;
	private final GarriDorBanner banner;
	private final BannerLoader bannerLoader;
	private BannerResult result;
	/** The banners to show, in order. */
	private ArrayList<BannerDTO> banners = new ArrayList<BannerDTO>();
	private boolean stopped = true;

	public AdLoader(Context context, GarriDorBanner banner) {
		this.context = context;
		this.banner = banner;
		this.bannerLoader = new BannerLoader(context);
	}

	public void setKeyboardMode(boolean keyboardMode) {
		bannerLoader.setSendReport(keyboardMode);
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stop() {
		stopped = true;
	}

	public boolean hasMoreAds() {
		return !banners.isEmpty();
	}

	/**
	 * A load that leaves banners to show builds the banner; any other outcome is a failed load.
	 * A failed load keeps the banners of the last good one. Results after stop() are dropped.
	 */
	public void requestAds(GarriDorBannerListener listener) {
		stopped = false;
		bannerLoader.load(new CallbackInterface<BannerResult>() {
			@Override
			public void onResult(String status, BannerResult loaded) {
				if (stopped) return;
				if ("OK".equals(status)) {
					result = loaded;
					prepare(context);
				}
				if (hasMoreAds()) {
					banner.loadAd();
				} else {
					banner.handleLoadResult(false);
				}
			}
		});
	}

	/**
	 * Picks the available banners of the last result in orderBy order, leaving out those the
	 * user chose not to see. Each ad gets its first banner image and its X-button flag.
	 */
	public void prepare(Context context) {
		ArrayList<BannerDTO> available = new ArrayList<BannerDTO>();
		ArrayList<AdBasicDTO> ads = new ArrayList<AdBasicDTO>();
		if (result != null) {
			for (BannerDTO dto : result.getBanners()) {
				BannerBasicDTO basic = dto.getBannerBasicModel();
				if (basic == null || !dto.isAvrableBanner()) continue;
				AdBasicDTO ad = basic.getAdBasicDTO();
				if (!basic.getImageList().isEmpty()) {
					BannerImageDTO image = basic.getImageList().get(0);
					ad.setImage(image.getImage());
					ad.setImageId(image.getImageId());
				}
				ad.setUseXBtn(basic.isShowXbtn());
				available.add(dto);
				ads.add(ad);
			}
		}
		InterstitialAdHelper.removeNotShowAds(context, "notShowBannerIds", ads);
		ArrayList<BannerDTO> shown = new ArrayList<BannerDTO>();
		for (BannerDTO dto : available) {
			if (ads.contains(dto.getBannerBasicModel().getAdBasicDTO())) shown.add(dto);
		}
		Collections.sort(shown, new Comparator<BannerDTO>() {
			@Override
			public int compare(BannerDTO a, BannerDTO b) {
				return a.getOrderBy() - b.getOrderBy();
			}
		});
		banners = shown;
	}

	/**
	 * The first banner's image, whose size the banner takes when it has no other.
	 */
	public Bitmap getNoSizeImage() {
		if (banners.isEmpty()) return null;
		return new AdImageCache(context).getBitmap(banners.get(0).getBannerBasicModel().getAdBasicDTO().getImage());
	}

	/**
	 * Adds every banner to the flipper: web banners (view type 3) as views that report their own
	 * show, the others as image views the flipper's click listener serves. The counts hold the
	 * number added (shown), their show time in seconds (clicked) and the last one's view type
	 * (closed).
	 */
	public BannerCounts buildBanners(BannerSize size) {
		BannerCounts counts = new BannerCounts();
		int showTime = 0;
		for (BannerDTO dto : banners) {
			AdBasicDTO ad = dto.getBannerBasicModel().getAdBasicDTO();
			if (ad.getViewType() == 3) {
				banner.addAdWithConfig(ad, size);
			} else {
				banner.addAd(ad);
			}
			showTime += dto.getShowTime();
			counts.setClosed(ad.getViewType());
		}
		counts.setShown(banners.size());
		counts.setClicked(showTime);
		if (!banners.isEmpty()) banner.bindClickListener();
		return counts;
	}

	/**
	 * Reports the click, then opens the ad: its dialog images for view type 4, else its landing.
	 */
	public void handleClick(BannerContent content, boolean autoLanding) {
		AdBasicDTO ad = content.getAd();
		AdErrorReporter.report(context, ad, 1, autoLanding ? 1 : 0);
		AdConfigManager.getInstance().trackEvent(context, ad, "click");
		if (ad.getViewType() == 4) {
			new ImageDialog(context, ad.getAppName(), ad).show();
		} else {
			AdActions.openAd(context, ad);
		}
	}

	/**
	 * Reports the ad shown with the image ids shown since the build and for how long.
	 */
	public void reportShow(BannerContent content, ArrayList<Integer> imageIds, long showTime) {
		AdBasicDTO ad = content.getAd();
		ad.setShowImageIds(new ArrayList<Integer>(imageIds));
		ad.setRunningTime(showTime);
		AdErrorReporter.report(context, ad, result == null ? "" : result.getXml());
		AdConfigManager.getInstance().trackEvent(context, ad, "view");
	}
}
