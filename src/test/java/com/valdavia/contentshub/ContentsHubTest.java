package com.valdavia.contentshub;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.NewsActivity;
import com.obdevan.keyboard.activity.util.NotificationBroadcastReceiver;
import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.notice.AppNoticeManager;
import com.sun.net.httpserver.HttpServer;
import com.valdavia.chubuifordesignkey.LineNewsClass;
import com.valdavia.chubuifordesignkey.RecommendAppActivity;
import com.valdavia.contentshub.network.ContentsHubClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The keyboard's calls into the contents hub, with the hub's servers on 127.0.0.1 (system property contentshub.server
 *  for the hub, the URLs of its config for news and ads). */
@RunWith(RobolectricTestRunner.class)
public class ContentsHubTest {
    private static final String CONFIG_PATH = "/contentsHub/config/getConfigurations";
    private static final String TRACK = "POST /contentsHub/track/click ";
    private static final String TENPING = "{'adPlatformId':'tenping','platformRatio':1,'adRequestUrl':'HUB/tenping'}";
    private static final String CONFIG = ("{'resultCode':200,'GAKey':'UA-1','appSearchUrl':'HUB/search?q=','configUpdateTerm':3600,"
            + "'colorConfigurations':{'bgColor':'#B96FAE','searchBarColor':'#9D5E94'},'newsConfigurations':[{'newsPlatformId':"
            + "'newposting','newsRefreshTerm':600,'newsRequestUrl':'HUB/news?count=80'}],'adConfigurations':[{'adTypeId':'app',"
            + "'platforms':[{'adPlatformId':'finewords','platformKey':'CPI','platformRatio':1,'adRequestUrl':'HUB/cpi'}]},"
            + "{'adTypeId':'banner','platforms':[{'adPlatformId':'mobonNormal','platformRatio':1}," + TENPING + "]},"
            + "{'adTypeId':'banner_small','platforms':[{'adPlatformId':'finewords','platformRatio':1,'adRequestUrl':'HUB/cpc'}]}]}")
            .replace('\'', '"');

    private HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startHub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().endsWith(".png")) { // images load when the list shows
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String hub = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder news = new StringBuilder("{\"contents\":[");
        for (int i = 1; i <= 20; i++) {
            news.append(i > 1 ? "," : "").append("{\"title\":\"News ").append(i).append("\",\"newsUrl\":\"http://news.test/")
                    .append(i).append("\",\"description\":\"Text ").append(i).append("\"}");
        }
        answers.put("/news", news + "]}");
        answers.put(CONFIG_PATH, CONFIG.replace("HUB", hub));
        answers.put("/cpi", "{\"resultCode\":200,\"ads\":[{\"adId\":7,\"appName\":\"Some app\",\"iconImage\":\"" + hub
                + "/icon.png\",\"adLinkUrl\":\"http://app.test/\"}]}");
        answers.put("/cpc", "{\"resultCode\":200,\"ads\":[{\"adTitle\":\"Cpc ad\",\"clickUrl\":\"http://cpc.test/\"}]}");
        answers.put("/tenping", "{\"list\":[{\"Title\":\"Tenping ad\",\"Memo\":\"Memo\",\"Link\":\"http://ad.test/\"}]}");
        // the hub's singletons of an earlier test hold that test's application and server
        System.setProperty(ContentsHubClient.SERVER_PROPERTY, hub + "/");
        ReflectionHelpers.setStaticField(ContentsHubClient.class, "instance", ReflectionHelpers.callConstructor(ContentsHubClient.class));
        ReflectionHelpers.setStaticField(CHubDBManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FineADKeyboardManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppNoticeManager.class, "instance", null);
        FineADKeyboardManager.getInstance(RuntimeEnvironment.getApplication()).setKeyboardConfiguration("{\"contentsHubAppKey\":\"KEY\"}");
    }

    @After
    public void stopHub() {
        server.stop(0);
    }

    private List<String> take(int count) {
        until(() -> requests.size() >= count);
        List<String> taken = new ArrayList<>(requests);
        requests.clear();
        return taken;
    }

    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView shownList(Activity activity) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) frame.getChildAt(0);
        until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        return list;
    }

    /** The view types of the list's items, in order. */
    private static String types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The keyboard menu's hub item opens RecommendAppActivity for the keyboard's hub app key: the hub config is
     *  fetched, then the news of its news platform, a Tenping banner (after a platform it can't load), the Finewords
     *  app ads and a Finewords ad in the group of small items; the search bar in the hub colours searches with the
     *  config's URL; a news item opens its link and is counted by the hub. */
    @Test
    public void keyboardMenuOpensTheHubPage() {
        RunningIme r = new RunningIme().start(InputType.TYPE_CLASS_TEXT, 0);
        r.ime.getKeyboardContainer().onMenuClicked(14);
        Intent intent = nextActivity();
        assertEquals("KEY", intent.getStringExtra(RecommendAppActivity.EXTRA_APP_KEY));
        RecyclerView list = shownList(Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get());
        List<String> sent = take(0);
        assertTrue(sent.get(0), sent.get(0).startsWith("POST " + CONFIG_PATH + " {\"appKey\":\"KEY\",\"lcode\":\"en\""));
        assertEquals("GET /news?count=80 ", sent.get(1));
        assertEquals("[GET /tenping , GET /cpi?appKey=CPI&pos=61 , GET /cpc?appSubKey=recommend ]", sent.subList(2, 5).toString());
        assertEquals(4, list.getChildCount());
        assertEquals(0xFFB96FAE, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals("Tenping ad|Memo|", texts(list.getChildAt(1)));
        assertEquals("Some app|", texts(list.getChildAt(2)));
        assertEquals("News 1|News 2|News 3|Cpc ad|News 4|News 5|News 6|News 7|", texts(list.getChildAt(3)));
        EditText search = (EditText) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        search.setText("rain cloud");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(nextActivity().getDataString().endsWith("/search?q=rain+cloud"));
        ((ViewGroup) list.getChildAt(3)).getChildAt(0).performClick();
        assertEquals("http://news.test/1", nextActivity().getDataString());
        assertEquals(TRACK + "{\"appKey\":\"KEY\",\"sdkType\":\"keyboard\",\"appSubKey\":\"recommend\",\"newsPlatformId\":\"newposting\"}",
                take(1).get(0));
    }

    /** The menu's news item (NewsActivity, as the web search screen) shows the hub's news feed; in Korean the page's
     *  first item is shown full-size, before or after the banner, then the app ads and the other items grouped; scrolling
     *  to the end adds a page (without app ads) while the store holds a whole one. */
    @Test
    @Config(qualifiers = "ko")
    public void newsScreenShowsTheHubFeed() {
        RunningIme r = new RunningIme().start(InputType.TYPE_CLASS_TEXT, 0);
        r.ime.getKeyboardContainer().onMenuClicked(12);
        Intent intent = nextActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = shownList(Robolectric.buildActivity(NewsActivity.class, intent).setup().get());
        assertEquals("[1, 1, 2, 3]", types(list));
        String top = texts(list.getChildAt(0)) + texts(list.getChildAt(1));
        assertTrue(top, top.equals("Tenping ad|Memo|News 1|Text 1|") || top.equals("News 1|Text 1|Tenping ad|Memo|"));
        take(5);
        list.scrollBy(0, 5000);
        until(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("[GET /tenping , GET /cpc?appSubKey=websearch ]", take(2).toString());
        assertEquals("[1, 1, 2, 3, 1, 1, 3]", types(list));
        list.scrollBy(0, 5000);
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(0, requests.size());
    }

    /** In English the news screen's first page is one group of items, the top app ad before it and the banner after it. */
    @Test
    public void newsScreenInEnglishShowsTheStories() {
        new RunningIme().start(InputType.TYPE_CLASS_TEXT, 0).ime.getKeyboardContainer().onMenuClicked(12);
        RecyclerView list = shownList(Robolectric.buildActivity(NewsActivity.class, nextActivity()).setup().get());
        assertEquals("[2, 3, 1]", types(list));
        assertEquals("Some app|News 1|News 2|News 3|Cpc ad|News 4|News 5|News 6|News 7|", texts(list.getChildAt(0)) + texts(list.getChildAt(1)));
    }

    /** The keyboard's news load (after its own config) brings the hub config and the news into the hub's store;
     *  the news line gets one headline as plain text. A second load within the terms asks nothing, a forced one only
     *  the config. */
    @Test
    public void keyboardNewsLoadFillsTheNewsLine() {
        Context app = RuntimeEnvironment.getApplication();
        answers.put("/news", "{\"contents\":[{\"title\":\"<b>Rain</b> &amp; sun\",\"newsUrl\":\"http://news.test/1\"}]}");
        FineADKeyboardManager.getInstance(app).doLoadNewsData(false);
        List<String> sent = take(2);
        assertTrue(sent.get(0).startsWith("POST " + CONFIG_PATH));
        assertEquals("GET /news?count=80 ", sent.get(1));
        until(() -> new LineNewsClass(app).getLineNews() != null);
        assertEquals("Rain & sun", new LineNewsClass(app).getLineNews().getTitle());
        assertEquals("http://news.test/1", new LineNewsClass(app).getLineNews().getLinkUrl());
        FineADKeyboardManager.getInstance(app).doLoadNewsData(false);
        FineADKeyboardManager.getInstance(app).doLoadNewsData(true);
        sent = take(1);
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertEquals(0, requests.size());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("POST " + CONFIG_PATH));
    }

    /** The keyboard's notification actions: the hub app button opens the hub page, a news item opens its link and is
     *  counted by the hub, an app notice's action opens its URL in the browser. */
    @Test
    public void notificationActionsReachTheHub() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver();
        receiver.onReceive(app, new Intent(NotificationHelper.ACTION_APP));
        Intent page = nextActivity();
        assertEquals(RecommendAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("KEY", page.getStringExtra(RecommendAppActivity.EXTRA_APP_KEY));
        receiver.onReceive(app, new Intent(NotificationHelper.ACTION_NEWS_NOTI_CLICK)
                .putExtra("lineNewsData", "{\"platformId\":\"newspic\",\"title\":\"T\",\"linkUrl\":\"http://news.test/9\"}"));
        assertEquals("http://news.test/9", nextActivity().getDataString());
        assertEquals(TRACK + "{\"appKey\":\"KEY\",\"sdkType\":\"fineKeyboard\",\"appSubKey\":\"lineNews\",\"newsPlatformId\":\"newspic\"}",
                take(1).get(0));
        receiver.onReceive(app, new Intent(AppNoticeManager.APP_NOTICE_ACTION).putExtra("option", "http://notice.test/"));
        Intent browser = nextActivity();
        assertEquals("http://notice.test/", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(app.getPackageName(), browser.getStringExtra("com.android.browser.application_id"));
    }
}
