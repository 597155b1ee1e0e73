/*
 * Reports an AdColony load result to the ad view at most once: whichever of onLoaded or onFailed
 * runs first sets reported, and any later call is ignored.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class AdColonyListener extends BaseAdListener {
	
	AbstractAdClientView adView;
	boolean reported;
	
	public AdColonyListener(AbstractAdClientView adClientView) {
		super(AdNetwork.ADCOLONY);
		this.adView = adClientView;
	}

	public void onLoaded() {
		if (!reported) {
			reported = true;
			markLoaded(adView, true);			
		}
	}
	
	public void onFailed() {
		if (!reported) {
			reported = true;
			onAdFailed(adView);			
		}
	}
	
}
