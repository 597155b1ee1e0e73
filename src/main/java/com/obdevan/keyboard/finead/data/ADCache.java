package com.obdevan.keyboard.finead.data;

/**
 * One cached ad response and the time (ms) it expires.
 */
public class ADCache {
    private final String value;
    private final long expireTime;

    public ADCache(String value, long expireTime) {
        this.value = value;
        this.expireTime = expireTime;
    }

    public String getValue() {
        return value;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
