package com.co.garridor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.banner.GarriDorBanner;
import com.co.garridor.sdk.banner.view.ad.BannerAdView2;
import com.co.garridor.sdk.banner.view.web.AdWebView;
import com.co.garridor.sdk.exit.ExitDialogHelper;
import com.co.garridor.sdk.exit.view.ExitImageSlideView;
import com.co.garridor.sdk.exit.view.ExitWebView;
import com.co.garridor.sdk.interstitial.InterstitialAdManager;
import com.co.garridor.sdk.util.AdImageCache;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.SdkInitializer;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import net.tellezo.beentogether.ShoppingMallFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Each entry point of the ad SDK against the ad server on 127.0.0.1, which the "key_server_url" setting names.
 *  The SDK needs no particular Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarriDorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> answers = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private HttpServer server;

    private final GarriDor.GarriDorListener listener = new GarriDor.GarriDorListener() {
        public void onResultInterstitial(boolean success, int code) { heard.add("interstitial " + success + " " + code); }
        public void onInterstitialClose(int item) { heard.add("close " + item); }
        public void onResultExitDialog(boolean success, int code) { heard.add("exit " + success + " " + code); }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) { requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")); }
            byte[] body = answers.getOrDefault(path, "{}".getBytes());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PrefUtil.putString(app, "key_server_url", url(""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answers.put("/sdk/gateway", "{\"ad_service\":1,\"xBtnOffCount\":3}".getBytes());
        answers.put("/sdk/config", ("{\"interstitial\":{\"showInterval\":0,\"orderBy\":2,\"integration\":{\"status\":\"on\"},"
                + "\"interstitialItem\":[" + imageAd(11, "frequency\":1,\"viewType", "i11") + "," + webAd(12) + "]},"
                + "\"exitDialog\":{\"orderBy\":2,\"integration\":{\"status\":\"on\"},"
                + "\"exitDialogItem\":[" + webAd(21) + "," + imageAd(22, "viewType", "e22a", "e22b") + "]}}").getBytes());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void bannerShowsTheServedAdAndReportsItsShowAndClick() throws Exception {
        answers.put("/sdk/banner", ("{\"token\":\"t1\",\"integration\":{\"status\":\"on\"},\"banners\":[{\"showTime\":30,\"id\":31,"
                + "\"viewType\":1,\"url\":\"" + url("/land/31") + "\",\"bannerItem\":[{\"imageId\":301,"
                + image("b31", 800, 125) + "}]}]}").getBytes());
        List<Boolean> results = new ArrayList<>();
        GarriDorBanner banner = showBanner(results);
        Activity activity = (Activity) banner.getContext();

        assertEquals(List.of(true), results);
        assertTrue(received("/sdk/banner").contains("\"isKeyboardReq\":0"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 125 / 800, banner.getLayoutParams().height);
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        assertEquals(31, ((BannerAdView2) flipper.getChildAt(0)).getAd().getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> received("/sdk/report/show") != null);
        assertTrue(received("/sdk/report/show").contains("\"imageIdList\":[301]"));
        assertTrue(received("/sdk/report/show").contains("\"token\":\"t1\""));

        flipper.performClick();
        assertEquals(url("/land/31"), shadowOf(app).getNextStartedActivity().getDataString());
        await(() -> received("/sdk/report/click") != null);
        assertTrue(received("/sdk/report/click").contains("\"itemId\":31"));
    }

    @Test
    public void bannerReportsAFailedShowWhenTheServerHasNoAd() throws Exception {
        answers.put("/sdk/banner", "{\"integration\":{\"status\":\"off\"},\"banners\":[]}".getBytes());
        List<Boolean> results = new ArrayList<>();
        showBanner(results);

        assertEquals(List.of(false), results);
    }

    @Test
    public void bannerShowsAnAdWhoseRightButtonImageIsNotInTheSdk() throws Exception {
        answers.put("/sdk/banner", ("{\"integration\":{\"status\":\"on\"},\"banners\":[{\"showTime\":30,\"id\":32,\"viewType\":1,"
                + "\"useRightBtn\":1,\"right_btn_type\":9,\"url\":\"" + url("/land/32") + "\",\"bannerItem\":[{\"imageId\":302,"
                + image("b32", 800, 125) + "}]}]}").getBytes());
        List<Boolean> results = new ArrayList<>();
        showBanner(results);

        assertEquals(List.of(true), results);
    }

    /** Shows a banner in an activity's window and waits for its first show result. */
    private GarriDorBanner showBanner(List<Boolean> results) throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        GarriDorBanner banner = new GarriDorBanner(controller.get());
        banner.setGarriDorBannerListener(results::add);
        controller.get().setContentView(banner);
        controller.start().resume().visible();
        banner.dispatchWindowVisibilityChanged(View.VISIBLE); // as Android does once the window shows; Robolectric's stays GONE
        await(() -> !results.isEmpty());
        return banner;
    }

    @Test
    public void interstitialShowsAnImageThenAWebPageAndItsReceiversReport() throws Exception {
        initialize("i11");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InterstitialAdManager.showInterstitialWithResult(activity, listener);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, shown.getBundleExtra("adata").getInt("viewtype"));
        GarriDorActivity image = Robolectric.buildActivity(GarriDorActivity.class, shown).setup().get();
        image.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(image.isFinishing());
        await(() -> received("/sdk/report/show") != null);
        assertTrue(received("/sdk/report/show").contains("\"itemId\":11"));

        // the image ad's frequency (1) is used up: the web ad comes next
        InterstitialAdManager.showInterstitialWithResult(activity, listener);
        GarriDorActivity page = Robolectric.buildActivity(GarriDorActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AdWebView web = find(page.getWindow().getDecorView(), AdWebView.class);
        assertEquals(url("/page/12"), shadowOf(web).getLastLoadedUrl());
        ((GarriDorActivity.WebBridge) shadowOf(web).getJavascriptInterface("GarriDor")).show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("interstitial true 99", "close 2", "interstitial true 99"), heard);
    }

    @Test
    public void exitDialogShowsTheWebPageThenTheNextAdsImageSlides() throws Exception {
        initialize("e22b");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> buttons = new ArrayList<>();

        ExitDialogHelper.showExitDialog(activity, listener, buttons::add, dialog -> heard.add("dismissed"));
        ExitWebView web = (ExitWebView) ShadowDialog.getLatestDialog();
        AdWebView page = find(web.getWindow().getDecorView(), AdWebView.class);
        assertEquals(url("/page/21"), shadowOf(page).getLastLoadedUrl());
        ExitWebView.WebBridge bridge = (ExitWebView.WebBridge) shadowOf(page).getJavascriptInterface("GarriDor");
        bridge.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isShowing());
        bridge.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        ExitImageSlideView slides = (ExitImageSlideView) ShadowDialog.getLatestDialog();
        assertTrue(slides.isShowing());
        assertEquals(2, find(slides.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        slides.getWindow().getDecorView().findViewWithTag("background").performClick();
        assertEquals(List.of(3), buttons);
        assertEquals(List.of("exit true 99", "dismissed"), heard);
        assertEquals(url("/land/22"), shadowOf(app).getNextStartedActivity().getDataString());
        await(() -> received("/sdk/report/click") != null);
        assertTrue(received("/sdk/report/click").contains("\"itemId\":22"));
    }

    @Test
    public void shoppingMallFragmentShowsTheShoppingPageOfTheServer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShoppingMallFragment()).commitNow();

        assertEquals("소셜 특가", activity.getTitle().toString());
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals(url("/mobilefirst/api/familyapp.jsp?ch_code=0&chk_id=" + SdkInitializer.getCheckId(app)), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url("/item/7")));
        assertEquals(url("/item/7"), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Starts the SDK as the host app does, until the ad config and the named image are in. */
    private void initialize(String image) throws InterruptedException {
        GarriDor.initialize(app);
        await(() -> !PrefUtil.readFile(app, "interstitial_exit_info_xml.json").isEmpty()
                && new AdImageCache(app).getBitmap(url("/img/" + image + ".png")) != null);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String received(String path) {
        synchronized (requests) {
            for (String r : requests) if (r.startsWith(path + " ")) return r;
        }
        return null;
    }

    private String webAd(int id) {
        return "{\"id\":" + id + ",\"viewType\":3,\"url\":\"" + url("/land/" + id) + "\",\"webViewUrl\":\"" + url("/page/" + id) + "\"}";
    }

    /** An image ad: its first image as "image", all as "imagesVt". */
    private String imageAd(int id, String fields, String... names) throws Exception {
        StringBuilder slides = new StringBuilder();
        for (String n : names) slides.append(slides.length() == 0 ? "" : ",").append("{").append(image(n, 600, 300)).append("}");
        return "{\"id\":" + id + ",\"" + fields + "\":1,\"url\":\"" + url("/land/" + id) + "\"," + image(names[0], 600, 300)
                + ",\"imagesVt\":[" + slides + "]}";
    }

    /** Serves a w x h PNG under /img/NAME.png: its "image" and "checkSum" fields. */
    private String image(String name, int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        answers.put("/img/" + name + ".png", png.toByteArray());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(png.toByteArray())) md5.append(String.format("%02x", b));
        return "\"image\":\"" + url("/img/" + name + ".png") + "\",\"checkSum\":\"" + md5 + "\"";
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
