package com.co.garridor.sdk.api;

import android.content.Context;
import android.view.View;

import com.co.garridor.sdk.banner.view.ShoppingView;
import com.co.garridor.sdk.interstitial.InterstitialAdManager;
import com.co.garridor.sdk.util.SdkInitializer;

/**
 * The SDK's face to a host app.
 */
public class GarriDor {
	public interface GarriDorListener {
		/** success is true only for resultCode 99 (shown); 2 means the interval has not passed, 1 failure. */
		void onResultInterstitial(boolean success, int resultCode);

		/** The item the user chose when the interstitial closed: 3 the ad, 2 close. */
		void onInterstitialClose(int selectedItem);

		void onResultExitDialog(boolean success, int resultCode);
	}

	public interface GetInterstitialListener {
		void onResult(boolean success, int resultCode, InterstitialAdInfo info);
	}

	public interface GarriDorDialogListener {
		/** 2 the exit button, 3 the ad, 98 an ad that could not be shown. */
		void onDismissSelectedButton(int buttonId);
	}

	public static String getSDKVersion() {
		return "3.0.0";
	}

	/**
	 * Gives the install its check id and loads the interstitial and exit dialog ads.
	 */
	public static void initialize(Context context) {
		SdkInitializer.init(context);
		InterstitialAdManager.initialize(context);
	}

	public static View getShoppingView(Context context) {
		return new ShoppingView(context);
	}
}
