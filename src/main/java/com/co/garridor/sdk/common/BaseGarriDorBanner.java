package com.co.garridor.sdk.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The banner as a host app uses it: its listeners and the calls it makes.
 */
public abstract class BaseGarriDorBanner extends RelativeLayout {
	public interface GarriDorBannerListener {
		void onShowBannerResult(boolean isSuccess);
	}

	public interface GarriDorKeyboardListener {
		void onClickXBtn();
	}

	public BaseGarriDorBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setBannerListener(GarriDorBannerListener listener);

	public abstract void requestPermissionAndLoad();

	public abstract void removeBanner();

	public void setGarriDorBannerListener(GarriDorBannerListener listener) {
		setBannerListener(listener);
	}

	public void loadBanner() {
		requestPermissionAndLoad();
	}

	public void clear() {
		removeBanner();
	}
}
