// Stand-in for T-store's IapPlugin (SK planet's in-app purchase library, not served): the store is not rebuilt
// here. Each request is taken (it gets a request id) and answered on its callback as an error: no product
// information, no purchase history, no payment.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

public class IapPlugin {
    private int requests;

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String reqId, String errcode, String errmsg);
    }

    private IapPlugin() {
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public Bundle sendCommandRequest(String request, RequestCallback callback) {
        return unavailable(callback);
    }

    public Bundle sendPaymentRequest(String request, RequestCallback callback) {
        return unavailable(callback);
    }

    public void exit() {
    }

    private Bundle unavailable(RequestCallback callback) {
        String reqId = String.valueOf(++requests);
        callback.onError(reqId, "-1", "T-store is not available");
        Bundle taken = new Bundle();
        taken.putString("req.id", reqId);
        return taken;
    }
}
