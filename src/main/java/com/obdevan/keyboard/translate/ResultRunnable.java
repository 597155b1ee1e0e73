/*
 * Runs on the Translator's handler after a request fails. A failed "t" request is retried once in
 * "single" mode, and a failure in any other mode reports RESULT_FAIL.
 */
package com.obdevan.keyboard.translate;

class ResultRunnable implements Runnable {
    final RequestThread requestThread;
    ResultRunnable(RequestThread aRequestThread) {
        requestThread = aRequestThread;
    }

    @Override
    public void run() {
        if ("t".equalsIgnoreCase(requestThread.mode)) {
            requestThread.translator.startRequest(requestThread.data, "single");
        } else {
            requestThread.translator.notifyResult(TranslationCallback.RESULT_FAIL, requestThread.data);
        }
    }
}
