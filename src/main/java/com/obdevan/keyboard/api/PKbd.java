/*
 * Process-wide singleton, created lazily under a lock, that forwards the non-commercial mode flag
 * to KeyboardSdkApi.
 */
package com.obdevan.keyboard.api;

import android.content.Context;

import com.obdevan.keyboard.keyboard.KeyboardSdkApi;

public class PKbd {
	protected Context mContext;

	private static PKbd singleton;
	private static Object singletonLock = new Object();

	/**
	 * Keeps the application context, so only the first caller's context is used and later
	 * arguments to getInstance are ignored.
	 */
	protected PKbd(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PKbd getInstance(Context context) {
		synchronized (singletonLock) {
			if (singleton == null) {
				singleton = new PKbd(context);
			}
			return singleton;
		}
	}

	/**
	 * 비 상업용으로 사용할 키보드인지 설정합니다.
	 * @param bNonComercial true 이면 비 상업용 모드
	 */
	public void setNonComercialMode(boolean bNonComercial) {
		KeyboardSdkApi.setNonComercialMode(mContext, bNonComercial);
	}
}
