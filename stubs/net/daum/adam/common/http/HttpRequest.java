// Stand-in for the Daum Ad@m SDK's HTTP request (net.daum.adam.common.http.HttpRequest), which no registry
// serves: a GET on its own thread, following redirects, whose answer goes to the handler on the main thread.
package net.daum.adam.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
    private final Context context;
    private String url;
    private HttpResponseHandler handler;

    public HttpRequest(Context context) {
        this.context = context;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setResponseHandler(HttpResponseHandler handler) {
        this.handler = handler;
        return this;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpResponse response = get();
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onResponse(response);
                            } catch (Exception e) {
                                Log.e("AdamHttp", "handler failed", e);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.e("AdamHttp", "request failed: " + url, e);
                }
            }
        }).start();
    }

    /** The headers hold, under "Location", the URL that answered. */
    private HttpResponse get() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            Map<String, List<String>> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            List<String> location = new ArrayList<>();
            location.add(connection.getURL().toString());
            headers.put("Location", location);
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(status, headers, body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
