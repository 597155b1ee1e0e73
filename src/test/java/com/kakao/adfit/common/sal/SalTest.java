package com.kakao.adfit.common.sal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.kakao.adfit.common.util.Clock;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad stats log: counts kept in the day's file, an ended day sent to the log server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SalTest {
    private static final long DAY = 86_400_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sal", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        app.getSharedPreferences(SalSender.SETTINGS, 0).edit()
                .putString(SalSender.URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/sal").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void countsGoToTheDaysFileAndAnEndedDayToTheServer() throws Exception {
        DailyLog yesterday = new DailyLog(System.currentTimeMillis() - DAY);
        yesterday.actionsFor("unit-1").setCount(AdStatsTracker.AR_CODE_1, 3);
        new SalLogStore(app, Clock.getDefault()).save(yesterday);

        AdStatsTracker tracker = AdStatsTracker.Companion.getInstance(app);
        tracker.incrementCount("unit-2", AdStatsTracker.AC_CODE_1);
        tracker.incrementCount("unit-2", AdStatsTracker.AC_CODE_1);
        AdStatsTracker.getExecutor(tracker).submit(() -> null).get();

        JSONObject sent = new JSONObject(received.poll(20, TimeUnit.SECONDS));
        JSONObject day = sent.getJSONObject("d").getJSONArray("dataList").getJSONObject(0);
        assertEquals(yesterday.getDate().toString(), day.getString("date"));
        assertEquals("unit-1", day.getString("adUnitId"));
        assertEquals("{\"actionId\":\"AR001\",\"value\":\"3\"}", day.getJSONArray("actionList").getString(0));
        assertEquals(List.of("com.kakao.adfit.ads", "1.1.0", new LogDate(System.currentTimeMillis()).toString(), "unit-2#AC001=2,"),
                Files.readAllLines(new File(app.getCacheDir(), "adfit.sal").toPath()));
    }

    @Test
    public void aLogOlderThanAWeekOrEmptyIsNotSent() throws Exception {
        DailyLog old = new DailyLog(System.currentTimeMillis() - 8 * DAY);
        old.actionsFor("unit-1").setCount(AdStatsTracker.AR_CODE_1, 1);
        LogSender sender = new LogSender(app);

        assertFalse(sender.save(old));
        assertFalse(sender.save(new DailyLog(System.currentTimeMillis())));
        Thread.sleep(300);
        assertEquals(0, received.size());
    }
}
