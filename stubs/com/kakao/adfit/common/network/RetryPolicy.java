// Stand-in for the Kakao AdFit SDK's retry policy (com.kakao.adfit.common.network.RetryPolicy), which no
// registry serves.
package com.kakao.adfit.common.network;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getMaxRetries();
}
