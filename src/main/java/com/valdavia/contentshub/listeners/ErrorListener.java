/*
 * Callback that reports a failure as an integer code and an integer msg.
 */
package com.valdavia.contentshub.listeners;

public interface ErrorListener {
    void onError(int code, int msg);
}
