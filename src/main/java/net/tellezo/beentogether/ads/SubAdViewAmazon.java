/*
 * Serves Amazon banner ads through BaseAd, plus a one-shot interstitial. init registers the app
 * key for the SDK; loadAd builds a 320x50 AdLayout, has the holder attach it and requests with the
 * shared targeting options. A load failure calls removeAd, which detaches and destroys the layout
 * on the base handler and can hand over to the manager's next ad. Unlike the AdMob source, there
 * is no load timeout, and pause and resume only delegate to BaseAd.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;

import net.tellezo.beentogether.Logger;

public class SubAdViewAmazon extends BaseAd {

	final static String TAG = "Amazon";

	final static String amazonID = "YOUR_AMAZON_APP_KEY";

	public SubAdViewAmazon(Context context, IAdManager adManager, IAdHolder adHolder) {
		super(context, adManager, adHolder);
	}

	/**
	 * The handler and adName parameters are not used; the interstitial shows itself as soon as it
	 * loads and is not kept in any field.
	 */
	public static void loadInterstitial(Context context, Handler handler, String adName) {
		final InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setListener( new AdListener () {
			@Override
			public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
				interstitial.showAd();
			}
			@Override
			public void onAdFailedToLoad(final Ad ad, final AdError error) {
			}
			@Override
			public void onAdExpanded(final Ad ad) {
			}
			@Override
			public void onAdCollapsed(final Ad ad) {
			}
			@Override
			public void onAdDismissed(final Ad ad) {
			}
		} );
		interstitial.loadAd();
	}

	private AdTargetingOptions adOptions = new AdTargetingOptions();

	protected AdLayout ad = null;
	protected boolean bGotAd = false;

	@Override
	public void init() {
		// For debugging purposes enable logging, but disable for production builds.
		AdRegistration.enableLogging(false);

		// For debugging purposes flag all ad requests as tests, but set to false for production builds.
		AdRegistration.enableTesting(false);

		// An invalid key is logged instead of thrown, so init still returns normally.
		try {
			AdRegistration.setAppKey(amazonID);
		} catch (IllegalArgumentException e) {
			Logger.error(TAG, "IllegalArgumentException thrown: " + e.toString());
		}
	}

	@Override
	public void loadAd() {
		// While a layout exists, repeated calls do nothing.
		if ( ad != null ) return;
		super.loadAd();

		ad = new AdLayout(getContext(), AdSize.SIZE_320x50);
		ad.setListener( new AdListener () {
			@Override
			public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
				Logger.info(TAG, "AdLoaded");
				bGotAd = true;
			}
			@Override
			public void onAdFailedToLoad(final Ad ad, final AdError error) {
				Logger.info(TAG, "AdFailed:" + error.getCode() + ":" + error.getMessage());

				// The callback's ad parameter shadows the field, so the outer field is checked; a
				// failure that arrives after removal is ignored.
				if ( SubAdViewAmazon.this.ad == null ) return;

				bGotAd = true;
				removeAd();
			}
			@Override
			public void onAdExpanded(final Ad ad) {
			}
			@Override
			public void onAdCollapsed(final Ad ad) {
			}
			@Override
			public void onAdDismissed(final Ad ad) {
			}
		} );

		getAdHolder().onNeedAdAttach(ad);
		ad.loadAd(adOptions);
	}

	@Override
	public void removeAd(final boolean next) {
		if ( ad == null ) return;

		// Teardown runs on the handler; the null recheck makes a second queued removal a no-op,
		// and next decides whether the manager's next ad loads.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if ( ad != null ) {
					getAdHolder().onNeedAdDetach(ad);
					ad.setListener(null);
					ad.destroy();
					ad = null;
				}
				if ( next ) getAdManager().getNextAd().loadAd();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Destroys at once without notifying the holder.
		if ( ad != null ) {
			ad.destroy();
			ad = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
