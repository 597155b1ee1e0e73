package com.zaldenia.playads;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.HttpClient;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PlayAds and its HTTP client against the promotions server on 127.0.0.1, which HttpClient's base URL names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayAdsTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void aCachedPromotionOpensOnceAndTheInstalledAppsAreSent() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-HitFox-App-Id")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = (exchange.getRequestURI().getPath().equals("/promotions") ? "{\"data\":{\"url\":\"https://play.example/promo/7\"}}" : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpClient.setCustomBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertThrows(IllegalStateException.class, () -> PlayAds.show(host, false));
        PlayAds.init(host, 42, "secret");
        PlayAds.addListener((type, success) -> heard.add(type + " " + success));
        PlayAds.cache(PlayAdsType.SCRATCH_SCREEN);
        until(() -> !heard.isEmpty());

        assertEquals(List.of("SCRATCH_SCREEN true"), heard);
        assertEquals("GET /promotions?ad_format=direct_scratch&preload=1 42 ", requests.get(0));
        assertTrue(PlayAds.show(host, false));
        assertEquals(new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("https://play.example/promo/7")).toUri(0),
                shadowOf(host).getNextStartedActivity().toUri(0));
        assertFalse(PlayAds.show(host, false, PlayAdsType.SCRATCH_SCREEN));

        PlayAds.submitInstalledAppList(true);
        until(() -> requests.size() == 2);
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /users/installed_apps 42 {\"apps\":[{\"app_id\":\""));
        server.stop(0);
    }
}
