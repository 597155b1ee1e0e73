// Stand-in for the Daum Ad@m SDK's HTTP answer (net.daum.adam.common.http.HttpResponse), which no registry serves.
package net.daum.adam.common.http;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    HttpResponse(int statusCode, Map<String, List<String>> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** Appends the body, read as UTF-8 text. */
    public void readBody(StringBuilder builder) {
        builder.append(new String(body, StandardCharsets.UTF_8));
    }
}
