package com.co.garridor.sdk.util;

import android.content.Context;

/**
 * Counts the config responses that could not be used.
 */
public class FailureCounter {
	public static void increase(Context context, int count) {
		PrefUtil.putInt(context, "key_failure_count", Math.max(0, PrefUtil.getInt(context, "key_failure_count")) + count);
	}
}
