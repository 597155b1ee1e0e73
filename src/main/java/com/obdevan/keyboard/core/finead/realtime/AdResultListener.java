package com.obdevan.keyboard.core.finead.realtime;

import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;

/**
 * Result of one real-time ad request; the response is null on failure.
 */
public interface AdResultListener {
    void onResult(boolean isSuccess, RKADResponse rkadResponse);
}
