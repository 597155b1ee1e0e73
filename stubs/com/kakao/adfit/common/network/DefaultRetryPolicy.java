// Stand-in for the Kakao AdFit SDK's retry policy (com.kakao.adfit.common.network.DefaultRetryPolicy),
// which no registry serves: a fixed timeout and number of retries (the back-off multiplier is not used).
package com.kakao.adfit.common.network;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }
}
