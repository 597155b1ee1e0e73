// Stand-in for the Kakao AdFit SDK's raw HTTP answer (com.kakao.adfit.common.network.NetworkResponse),
// which no registry serves.
package com.kakao.adfit.common.network;

import java.util.Map;

public final class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
