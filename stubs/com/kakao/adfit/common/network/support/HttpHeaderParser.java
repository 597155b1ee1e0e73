// Stand-in for the Kakao AdFit SDK's header parser (com.kakao.adfit.common.network.support.HttpHeaderParser),
// which no registry serves: keeps the answer's caching headers.
package com.kakao.adfit.common.network.support;

import com.kakao.adfit.common.network.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

public final class HttpHeaderParser {
    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        Map<String, String> cache = new HashMap<>();
        for (String name : new String[] {"Cache-Control", "Expires", "ETag", "Last-Modified", "Date"}) {
            if (response.headers.containsKey(name)) {
                cache.put(name, response.headers.get(name));
            }
        }
        return cache;
    }
}
