// Stand-in for the Kakao AdFit SDK's request queue (com.kakao.adfit.ads.RequestQueues), which no registry
// serves: one queue per process that sends each request over HttpURLConnection on its own thread and
// hands the parsed answer to the request on the main thread.
package com.kakao.adfit.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.adfit.common.network.HttpRequest;
import com.kakao.adfit.common.network.NetworkResponse;
import com.kakao.adfit.common.network.Response;
import com.kakao.adfit.common.network.RetryPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestQueues {
    private static RequestQueues queue;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized RequestQueues getQueue(Context context) {
        if (queue == null) {
            queue = new RequestQueues();
        }
        return queue;
    }

    public <T> void add(final HttpRequest<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RetryPolicy policy = request.getRetryPolicy();
                for (int attempt = 0; ; attempt++) {
                    try {
                        final Response<T> response = request.parseNetworkResponse(perform(request, policy.getCurrentTimeout()));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                request.deliverResponse(response.result);
                            }
                        });
                        return;
                    } catch (final IOException e) {
                        if (attempt >= policy.getMaxRetries()) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    request.deliverError(e);
                                }
                            });
                            return;
                        }
                    }
                }
            }
        });
    }

    private static NetworkResponse perform(HttpRequest<?> request, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            byte[] body = request.getBody();
            if (request.getMethod() == HttpRequest.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
