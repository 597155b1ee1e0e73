package com.obdevan.keyboard.api;

import android.content.Context;
import android.content.Intent;

import com.obdevan.keyboard.activity.InstallActivityV2;
import com.obdevan.keyboard.activity.InstallPromotionActivity;
import com.obdevan.keyboard.activity.KeyboardInfoActivity;
import com.obdevan.keyboard.activity.RenewalActivity;
import com.obdevan.keyboard.activity.ThemeSelectActivityV2;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.KeyboardSdkApi;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.util.LogUtil;

/**
 * A process-wide singleton that delegates to KeyboardSdkApi using the application context.
 */
public class KbdAPI {

	protected Context mContext;

	private static KbdAPI singleton;
	private static Object singletonLock = new Object();

	protected KbdAPI(Context context) {
		// Holding the application context keeps the static singleton from retaining an Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The context from the first call creates the instance, and later contexts are ignored.
	 */
	public static KbdAPI getInstance(Context context) {
		synchronized (singletonLock) {
			if (singleton == null) {
				singleton = new KbdAPI(context);
			}
			return singleton;
		}
	}

	/**
	 * 포인트 키보드의 사용 가능 여부를 확인합니다.
	 */
	public boolean isAvaliable() {
		return KeyboardSdkApi.isAvailable(mContext);
	}

	/**
	 * 현재 포인트 키보드가 실행 중인지 확인합니다.
	 * 디데이 키보드가 아니면 만료 시 SDK Check를 합니다.
	 */
	public boolean isRunning() {
		// Besides returning the state, this re-initialises the SDK with no listener when the check
		// has expired, except on D-Day keyboards. Exceptions are swallowed so the running state is
		// still returned.
		try {
			if (!KeyboardPackage.getInstance(mContext).isDDayKeyboard()) {
				if (FineADKeyboardManager.getInstance(mContext).isSDKCheckExpire()) {
					doInitSDK(null);
					// The check is recorded only after doInitSDK returns. If it throws, the next
					// call tries again.
					FineADKeyboardManager.getInstance(mContext).setSDKCheck();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return KeyboardSdkApi.isRunning(mContext);
	}

	/**
	 * SDK INITIALIZE
	 */
	public void doInitSDK(KbdSDKInitListener initListener) {
		KeyboardSdkApi.doInitSDK(mContext, initListener);
	}

	/**
	 * 현재 포인트 적립 상태를 확인합니다.
	 */
	public int getKeyboardPoint() {
		return KeyboardSdkApi.getKeyboardPoint(mContext);
	}

	
	/**
	 * 키보드 설치 안내 화면을 여는 Intent 를 생성합니다.
	 * 
	 * @see android.app.Activity#startActivity(Intent)
	 */
	public Intent createInstallKeyboardIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(mContext, InstallActivityV2.class);
		// NEW_TASK is required because mContext is the application context, not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * startKeyboard() 와 같습니다.
	 */
	public void installKeyboard() {
		startKeyboard();
	}

	/**
	 * 키보드가 실행 중이면 테마 화면을, 아니면 키보드 정보 화면을 띄웁니다.
	 */
	private void installKeyboardWithInfo() {
		if (KeyboardSdkApi.isRunning(mContext)) {
			startThemeActivity(mContext);
		} else {
			KeyboardInfoActivity.startActivity(mContext);
		}
	}


	/**
	 * 키보드 환경설정창으로 이동하는 API
	 */
	public void showKeyboardSettings() {
		KeyboardSdkApi.showKeyboardSettings(mContext);
	}

	/**
	 * 키보드 설치 방법을 표시할 화면을 띄웁니다.
	 */
	public void showKeyboardInstruction() {
		InstallPromotionActivity.startActivity(mContext);
	}

	/**
	 * 확장키보드 설치 방법을 표시할 화면을 띄우는 횟수를 지정합니다.
	 * @param limit 확장키보드 설치 방법을 표시할 화면 표시 횟수
	 */
	public void setKeyboardInstructionShowLimitCnt(int limit) {
		KeyboardSdkApi.setKeyboardInstructionShowLimitCnt(mContext, limit);
	}

	/**
	 * 키보드 테마변경 페이지 이동
	 */
	private void startThemeActivity(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(context, ThemeSelectActivityV2.class);
			// NEW_TASK is required here as well, since the context passed in is the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRA_INSTALL", false);
			context.startActivity(intent);
		} catch (IllegalArgumentException e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 입력 방법 선택 창을 띄웁니다.
	 */
	public void showKeyboardPicker() {
		KeyboardSdkApi.showInputMethodPicker(mContext);
	}

	/**
	 * 키보드가 활성화되어 있는지 확인합니다.
	 */
	public boolean isActivated() {
		return KeyboardSdkApi.isActivated(mContext);
	}

	/**
	 * 키보드가 실행 중이면 테마 화면을, 아니면 온보딩 또는 설치 안내 화면을 띄웁니다.
	 */
	public void startKeyboard() {
		// isRunning may trigger SDK re-initialisation as a side effect.
		if (isRunning()) {
			startThemeActivity(mContext);
		} else {
            if (KeyboardPackage.getInstance(mContext).isDDayKeyboard() || KeyboardPackage.getInstance(mContext).isBeenTogetherKeyboard() || KeyboardConfig.getInstance(mContext).isShownOnboarding()) {
                mContext.startActivity(createInstallKeyboardIntent());
            } else {
                RenewalActivity.startActivity(mContext);
            }
		}
	}

}
