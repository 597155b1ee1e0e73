package com.obdevan.keyboard.finead;

import static com.nordenor.android.sdk.LocalAdServer.until;

import android.content.Context;

import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdavia.contentshub.network.ContentsHubClient;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The keyboard's ad, news and configuration server of the tests, on 127.0.0.1: the keyboard's libkbd_ad_server setting
 * points it here. Answers a path with what was set for it ("" else) and keeps each request but the contents hub's
 * as "path?query body". Made
 * after RunningIme (which drops the keyboard's singletons), it drops those of the ad and news parts too.
 */
public class KbdAdServer implements AutoCloseable {
    private static final String[][] SINGLETONS = {
            {"finead.FineADKeyboardManager", "instance"}, {"core.CoreManager", "instance"},
            {"keyboard.config.RemoteConfigManager", "sInstance"}, {"core.finead.realtime.RKADDB", "instance"},
            {"core.finead.realtime.RKADManager", "instance"}, {"finead.keyword.KeywordADManager", "instance"},
            {"finead.FineAdManager", "instance"}, {"core.finead.realtime.popup.PopupAdManager", "mInstance"},
            {"finead.util.ADCacheManager", "instance"}, {"finead.keyword.tenping.TenpingKeywordHelper", "instance"},
            {"finead.admixer.AdMixerHelper", "instance"}, {"finead.adpie.AdPieHelper", "instance"},
            {"finead.criteo.CriteoBanner", "instance"}, {"finead.facebook.FacebookAdLoader", "instance"},
            {"api.KbdAPI", "singleton"}, {"event.EventManager", "instance"}, {"notice.AppNoticeManager", "instance"},
            {"activity.util.NotificationHelper", "notificationManager"},
            {"activity.util.NotificationHelper", "adNotification"}, {"activity.util.NotificationHelper", "menuNotification"},
    };
    /** A configuration answer: the configuration's own fields go in where %s stands. */
    static final String CONFIG = "{'resultCode':200,'configVersion':'1','configuration':{'toolbarAvailable':true,"
            + "'newsbarAvailable':true,'contentsHubAppKey':'hub-1','configUpdateTerm':3600,'appsToScan':['com.shop.app'],"
            + "'adConfigurationSet':{'xButtonSuspendTerm':600,'adConfigurationUnits':{%s}}},"
            + "'rkadCategories':[{'category':'shopping','adCount':3,'packageNames':['net.tellezo.beentogether']}],"
            + "'keywordADConfig':{'adSupportText':'Sponsored'}}";
    /** An ad unit whose FineWords platform gives the shopping ads. */
    static final String FINEWORDS = "{'platforms':{'finewords':{'platformRatio':100,'appKey':'fw-key','appSubKey':'sub',"
            + "'exposureType':'1'}}}";

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public KbdAdServer(Context context) throws IOException {
        RunningIme.drop(SINGLETONS);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // the contents hub's own configuration, with no news or ad sources to fetch
        answer("/contentsHub/config/getConfigurations", "{'resultCode':200,'newsConfigurations':[],'adConfigurations':[]}");
        KeyboardConfig.getInstance(context).setString(CoreManager.KEY_SERVER_URL, url());
        KeyboardStyleConfig.SHOW_AD_TRYED = false;
        // the contents hub reads its server when its client is made
        System.setProperty(ContentsHubClient.SERVER_PROPERTY, url() + "/");
        ReflectionHelpers.setStaticField(ContentsHubClient.class, "instance", ReflectionHelpers.callConstructor(ContentsHubClient.class));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!exchange.getRequestURI().getPath().startsWith("/contentsHub/")) {
            requests.add(exchange.getRequestURI() + " " + body);
        }
        byte[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The answer for a path; JSON may be written with ' for ". */
    public void answer(String path, String body) {
        answers.put(path, body.replace('\'', '"'));
    }

    /** The first request not taken yet that starts with the prefix, once it came. */
    public String await(String prefix) {
        String[] found = new String[1];
        until(() -> {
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

    /** The keyboard's configuration with these ad units, loaded as the SDK's start loads it, with an app key. */
    public void loadConfig(Context context, String units) {
        answer("/adKeyboard/getCoreConfigurations", String.format(CONFIG, units));
        CoreManager.getInstance(context).setAppKey("app-1");
        List<Boolean> result = new CopyOnWriteArrayList<>();
        KbdAPI.getInstance(context).doInitSDK(result::add);
        until(() -> !result.isEmpty());
        await("/adKeyboard/getCoreConfigurations");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
