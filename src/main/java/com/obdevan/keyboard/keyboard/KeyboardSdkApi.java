/*
 * Static entry points that let a host app start the keyboard SDK and read or change this package's
 * input-method state. doInitSDK does its work on a new thread. It may start third-party ad SDKs
 * and show an event popup, then loads remote config, whose callback reaches notifyInitialized,
 * which reports to the listener. The isActivated, isAvailable and isRunning checks compare this
 * app's package name with system input-method data and return false on any exception. The show
 * methods open the system picker, the system settings, or this package's KeyboardSettingActivity.
 */
package com.obdevan.keyboard.keyboard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import com.obdevan.keyboard.activity.EventActivity;
import com.obdevan.keyboard.api.KbdSDKInitListener;
import com.obdevan.keyboard.finead.FineAdManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.service.FineNFGService;
import com.obdevan.keyboard.event.EventData;
import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.RemoteConfigManager;
import com.obdevan.keyboard.keyboard.config.RemoteConfigManager.RemoteConfigListener;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

public class KeyboardSdkApi{
	/**
	 * 초기화 처리가 완료되었음을 알리는 함수
	 * @param success 초기화 성공 여부
	 * @param context Context
	 * @param listener 초기화 완료 리스너
	 */
	static void notifyInitialized(boolean success, Context context, KbdSDKInitListener listener) {
		// On success, onScreenOn is called only when FineNFGService.isAvailableService returns
		// false. The listener is then told the result whether it succeeded or failed, and a null
		// listener is skipped.
		if (success) {
			// 광고 서비스가 가동되어 있지 않은 경우에만 ,
			if (!FineNFGService.isAvailableService(context)) {
				LogUtil.e("KbdAPIImple", "call FineADKeyboardManager.getInstance(context).onScreenOn()");
                FineADKeyboardManager.getInstance(context).onScreenOn();
			}
		}

		if (listener != null) {
			listener.onInitialized(success);
		}
	}

	public static void doInitSDK(final Context context, final KbdSDKInitListener listener ) {

		// Initialization runs off the caller's thread, so doInitSDK returns before it finishes and
		// the listener may be called on a background thread.
		new Thread()
		{
			public void run()
			{
				try {
					// When this check fails, the ad and event steps are skipped, but remote config
					// still loads and still decides the result.
					if (LocaleUtil.isKoreanLocale() && ! KeyboardPackage.getInstance(context).isDDayKeyboard()) {
						FineAdManager.doStart3rdADSDK(context);

						// This inner catch only prints the error, so a failure in the event popup
						// never stops remote config loading or fails init.
						try {
							EventManager eventManager = EventManager.getInstance(context);
							EventData eventData = eventManager.getEventData();

							// 이벤트 팝업이 동작하지 않는 경우 스킵
							if (eventData != null && eventData.eventPopupOn) {
								if (eventData.getEventStatus() == EventData.EVENT_STATUS_ENTRY) {
									if (eventManager.needToShow("SHOW_EVENT_APP_ENTRY")) {
										if (eventManager.isShownEventPopupToday() == false) {
											// Both shown-markers are set before sending, so a send
											// that then throws still counts as today's popup.
											eventManager.setShowEventPopupToday();
											eventManager.setShown("SHOW_EVENT_APP_ENTRY");

											Intent i = EventActivity.getActivityIntent(context);
											// Fixed request code 123 with FLAG_UPDATE_CURRENT
											// reuses one PendingIntent slot and replaces its
											// extras on each call.
											PendingIntent ps = PendingIntent.getActivity(context, 123, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

											ps.send();
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The reported init result is the remote config load result, passed in through
					// this callback.
					RemoteConfigListener rcl = new RemoteConfigListener() {
						@Override
						public void onRemoteConfigDataReceived(boolean isSuccessful) {
							notifyInitialized(isSuccessful, context, listener);
						}
					};
					RemoteConfigManager.getInstance(context).checkAndLoadRemoteConfigData(true,rcl);

				} catch (Exception e) {
					e.printStackTrace();
					// An exception outside the event block, including one from the remote config
					// call, is reported as a failed init.
					notifyInitialized(false, context, listener);
				}
			}
		}.start();
	}

	public static int getKeyboardPoint(Context context) {
		return KeyboardConfig.getInstance(context).getKeyboardPoint();
	}
	
	/**
	 * Returns true only when the secure setting lists an entry for this package and the
	 * InputMethodManager's enabled list also holds it. The first matching entry decides. A missing
	 * setting throws at split and yields false.
	 */
	public static boolean isActivated(Context context) {
        String packageName = context.getPackageName();
        try {
            String enabledInputMethods = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ENABLED_INPUT_METHODS);
            // The setting holds colon-separated component names, so
            // "com.a/.Ime:com.obdevan.keyboard/.Soft" gives two entries.
            String[] enabledInputMethodsList = enabledInputMethods.split(":");
            for (String enabledInputMethod : enabledInputMethodsList) {
                try {
                    // A malformed entry makes the next line throw, and the inner catch skips just
                    // that entry.
                    ComponentName enabledInputMethodName = ComponentName.unflattenFromString(enabledInputMethod);
                    if (enabledInputMethodName.getPackageName().equalsIgnoreCase(packageName)) {
                        InputMethodInfo imi = findEnabledInputMethod(context, packageName);
                        return (imi != null);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * True when this package provides an input method at all, enabled or not. Each listed package
	 * name is logged at error level.
	 */
	public static boolean isAvailable(Context context) {
        try {
            String packageName = context.getPackageName();
    		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> inputMethods = imm.getInputMethodList();
            for (InputMethodInfo imi : inputMethods) {
                LogUtil.e("InputMethodInfo", imi.getPackageName());
    			if (imi.getPackageName().equalsIgnoreCase(packageName)) {
    				return true;
    			}
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
		return false;
	}

	/**
	 * The default input method is a single component name. A missing or malformed value throws
	 * inside the try and gives false.
	 */
	public static boolean isRunning(Context context) {
        try {
            final String packageName = context.getPackageName();
            final String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            ComponentName inputMethodName = ComponentName.unflattenFromString(defaultInputMethod);
            return inputMethodName.getPackageName().equalsIgnoreCase(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	
	public static void setKeyboardInstructionShowLimitCnt(Context context, int limitCnt) {
		KeyboardConfig.getInstance(context).setShowLimitCount(limitCnt);
	}
	
	/**
	 * Mode true means no ads. Only the PhoneKuki package also gets its config flags changed, and
	 * passing false later does not undo them.
	 */
	public static void setNonComercialMode(Context context, boolean mode) {
		boolean showAd = !mode;
		if (mode) {
			if (KeyboardPackage.getInstance(context).isPhoneKukiKeyboard()) {
				KeyboardConfig.getInstance(context).setFullVersion(true);
				KeyboardConfig.getInstance(context).setHeaderInfoEnabled(false);
				KeyboardConfig.getInstance(context).setRecommendInfoEabled(false);
			}
		}

        FineADKeyboardManager fineAdManager = FineADKeyboardManager.getInstance(context);
        fineAdManager.setShowAD(showAd);
	}

	public static void showInputMethodPicker(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
	}
	
	public static void showInputMethodSettings(Context context) {
        Intent intent =  new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK is always set so that a non-Activity context can start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);;
        context.startActivity(intent);
	}

    public static void showKeyboardSettings(Context context) {

            final String packageName = context.getPackageName();
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The class name is built from the app's own package name, so the activity must sit at
            // that path in the calling app.
            intent.setComponent(new ComponentName(packageName, packageName + ".keyboard.KeyboardSettingActivity"));
            context.startActivity(intent);

	}

	/**
	 * Searches only the enabled list, unlike isAvailable. Any exception gives null.
	 */
	private static InputMethodInfo findEnabledInputMethod(Context context, String packageName) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> inputMethods = imm.getEnabledInputMethodList();
            for (InputMethodInfo imi : inputMethods) {
                if (imi.getPackageName().equalsIgnoreCase(packageName)) {
                    return imi;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		return null;
	}

    public static void showKeyboardSettings(Context context, String type) {
            final String packageName = context.getPackageName();
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setComponent(new ComponentName(packageName, packageName + ".keyboard.KeyboardSettingActivity"));
            // Same as the one-argument form, but also passes type under the extra key "PARAM_KEY"
            // for the settings activity.
            intent.putExtra("PARAM_KEY", type);
            context.startActivity(intent);
    }
}
