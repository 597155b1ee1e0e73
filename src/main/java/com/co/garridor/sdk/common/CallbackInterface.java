package com.co.garridor.sdk.common;

/**
 * A load's outcome: "OK" with the result, or "NG" with null.
 */
public interface CallbackInterface<T> {
	void onResult(String result, T obj);
}
