// Stand-in for the Kakao AdFit SDK's parsed HTTP answer (com.kakao.adfit.common.network.Response), which
// no registry serves.
package com.kakao.adfit.common.network;

import java.util.Map;

public final class Response<T> {
    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public final T result;
    public final Map<String, String> cacheHeaders;

    private Response(T result, Map<String, String> cacheHeaders) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
    }

    public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
        return new Response<>(result, cacheHeaders);
    }
}
