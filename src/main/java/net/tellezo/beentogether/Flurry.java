/*
 * Static wrappers around FlurryAgent that forward session, event and error calls only on API level
 * GINGERBREAD_MR1 or newer; on older releases every call does nothing. onStartSession also turns
 * agent logging off before starting the session with the key constant.
 */
package net.tellezo.beentogether;

import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class Flurry {
	
	private static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	
	public static void onStartSession(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.onStartSession(context, FLURRY_KEY);
		}
	}
	
	public static void onEndSession(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAgent.onEndSession(context);
		}
	}
	
	
	public static void logEvent(String event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAgent.logEvent(event);
		}
	}
	
	
	/**
	 * The parameterized FlurryAgent.logEvent takes a map, so the single key/value pair is wrapped
	 * in a one-entry HashMap.
	 */
	public static void logEvent(String event, String key, String value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(key, value);
			FlurryAgent.logEvent(event, params);
		}
	}
	
	public static void onError(String errorId, String message, String errorClass) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAgent.onError(errorId, message, errorClass);
		}
	}
	
	public static void onError(String errorId, String message, Throwable throwable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAgent.onError(errorId, message, throwable);
		}
	}
	
}
