package com.nordenor.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nordenor.android.sdk.synchronization.AdClientSynchronizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The ad server of the tests, on 127.0.0.1: answers a path with what was set for it and keeps each request. */
public class LocalAdServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        requests.add(exchange.getRequestURI() + (cookie == null ? "" : " cookie " + cookie));
        String[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new String[] {""});
        for (int i = 1; i < answer.length; i += 2) {
            exchange.getResponseHeaders().add(answer[i], answer[i + 1]);
        }
        byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The body for a path, and header names and values. */
    public void answer(String path, String body, String... headers) {
        String[] answer = new String[headers.length + 1];
        answer[0] = body;
        System.arraycopy(headers, 0, answer, 1, headers.length);
        answers.put(path, answer);
    }

    /** The first request not taken yet that starts with the prefix, once it came. */
    public String await(String prefix) {
        String[] found = new String[1];
        until(() -> {
            runStartedServices();
            for (String request : requests) {
                if (request.startsWith(prefix) && requests.remove(request)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts the synchronizer for each start the SDK asked for, as Android would. */
    public static void runStartedServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(AdClientSynchronizer.class, intent).create().startCommand(0, 1);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
