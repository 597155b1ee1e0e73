package com.co.garridor.sdk.exit.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.banner.view.ad.ExitBannerView;
import com.co.garridor.sdk.interstitial.InterstitialAdHelper;
import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.AdLoader;

import java.util.ArrayList;

/**
 * An exit ad as a banner for the host's own exit screen: one image exit ad picked at random.
 * The listener hears (true, 99) each time the banner's window gains focus, or (false, 1) when
 * there is no ad.
 */
public class ExitAdImageView extends LinearLayout {
	public interface ExitAdListener {
		void onWindowFocused();
	}

	@SuppressWarnings("unchecked")
	public ExitAdImageView(Activity activity, final GarriDor.GarriDorListener listener) {
		super(activity);
		ArrayList<AdBasicDTO> ads = (ArrayList<AdBasicDTO>) new AdLoader(activity).getExitDialog().getAdList().clone();
		InterstitialAdHelper.filterExitAds(activity, ads);
		AdBasicDTO ad = ads.isEmpty() ? null : InterstitialAdHelper.pickAd(activity, ads, 1);
		if (ad == null) {
			listener.onResultExitDialog(false, 1);
			return;
		}
		addView(new ExitBannerView(activity, ad, new ExitAdListener() {
			@Override
			public void onWindowFocused() {
				listener.onResultExitDialog(true, 99);
			}
		}));
	}
}
