package com.co.garridor.sdk.banner.view;

import android.view.View;
import android.view.animation.Animation;

import com.co.garridor.sdk.model.AdBasicDTO;

/**
 * One ad in the banner's flipper.
 */
public interface BannerContent {
	AdBasicDTO getAd();

	View getView();

	boolean isRightButtonVisible();

	void showRightButton(View.OnClickListener listener);

	void hideRightButton(Animation.AnimationListener listener);

	/** Gets the taps on the close button (tag "xbtn") and the info button (tag "info"). */
	void setXButtonClickListener(View.OnClickListener listener);

	/** Run when the ad is done, e.g. the user chose not to see it again. */
	void setOnFinishAction(Runnable runnable);

	/** Swaps between the ad and its info menu. */
	void showInfo();
}
