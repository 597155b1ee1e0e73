package com.obdevan.keyboard.finead;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdevan.keyboard.activity.EventActivity;
import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.RKADDB;
import com.obdevan.keyboard.core.finead.realtime.RKADManager;
import com.obdevan.keyboard.core.finead.realtime.data.RKADRequest;
import com.obdevan.keyboard.core.finead.realtime.data.RKAdConfig;
import com.obdevan.keyboard.core.finead.realtime.helper.FineWordsHelper;
import com.obdevan.keyboard.core.finead.realtime.popup.PopupAdManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.service.FineADKeyboardService;
import com.obdevan.keyboard.finead.service.IRKADService;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.util.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The keyboard's ad, news and notification parts, run where the keyboard sets them going, against KbdAdServer. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardAdsTest {

    /** The SDK's start (KbdAPI.doInitSDK) loads the configuration once an app key is set, spreads it over the ad
     *  parts and starts the ad service; within its term it is not asked again, after it the kept version is sent.
     *  A refused answer reports failure; an unreachable server counts as loaded and is asked again hours later. */
    @Test
    public void sdkStartLoadsTheConfigurationAndKeepsItForItsTerm() throws Exception {
        RunningIme r = new RunningIme();
        Application app = r.activity.getApplication();
        try (KbdAdServer server = new KbdAdServer(r.activity)) {
            server.answer("/adKeyboard/getCoreConfigurations", String.format(KbdAdServer.CONFIG,
                    "'banner':{'platforms':{'adpie':{'platformRatio':5,'slotID':'s1'}}}"));
            List<Boolean> inits = new CopyOnWriteArrayList<>();
            KbdAPI api = KbdAPI.getInstance(app);
            api.doInitSDK(inits::add);
            until(() -> inits.size() == 1);
            assertEquals(List.of(), server.requests);

            CoreManager.getInstance(app).setAppKey("app-1");
            api.doInitSDK(inits::add);
            String request = server.await("/adKeyboard/getCoreConfigurations");
            assertTrue(request, request.contains("\"appKey\":\"app-1\"") && request.contains("\"sdkVersion\":\"6.0.7\""));
            until(() -> inits.size() == 2);
            FineADKeyboardManager manager = FineADKeyboardManager.getInstance(app);
            assertEquals("s1", manager.getAdConfig().adpie.slotID);
            assertTrue(manager.isToolbarOn());
            assertEquals("hub-1", manager.getContentsHubAppKey());
            assertEquals(600, CoreManager.getInstance(app).getXButtonSuspendTerm());
            assertEquals("com.shop.app", CoreManager.getInstance(app).getShoppingAppPackageNames()[0]);
            assertEquals("shopping", RKADDB.getInstance(app).getRKADCategory(app.getPackageName()).category);
            assertEquals("Sponsored", KeywordADManager.getInstance(app).getConfigValue("adSupportText"));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(FineADKeyboardService.class.getName(), started.getComponent().getClassName());

            api.doInitSDK(inits::add);
            until(() -> inits.size() == 3);
            assertEquals(List.of(), server.requests);
            manager.clearConfigUpdateDate();
            server.answer("/adKeyboard/getCoreConfigurations", "{'resultCode':500}");
            api.doInitSDK(inits::add);
            assertTrue(server.await("/adKeyboard/getCoreConfigurations").contains("\"configVersion\":\"1\""));
            until(() -> inits.size() == 4);
            assertEquals(List.of(false, true, true, false), inits);
            assertEquals("s1", manager.getAdConfig().adpie.slotID);

            manager.clearConfigUpdateDate();
            server.close();
            api.doInitSDK(inits::add);
            until(() -> inits.size() == 5);
            assertTrue(inits.get(4));
            assertTrue(manager.getConfigUpdateDate() > System.currentTimeMillis());
        }
    }

    /** Boot starts the ad service, which watches the screen: turned on while another input method is in use, an
     *  expired configuration is loaded once a random delay of up to an hour set by the first screen-on is over;
     *  while the keyboard is the input method, the screen is left to it. */
    @Test
    public void bootStartsTheAdServiceWhichRefreshesTheConfigurationOnScreenOn() throws Exception {
        RunningIme r = new RunningIme();
        Application app = r.activity.getApplication();
        try (KbdAdServer server = new KbdAdServer(app)) {
            server.loadConfig(app, "");
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            RunningIme.idle(0);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(FineADKeyboardService.class.getName(), started.getComponent().getClassName());
            ServiceController<FineADKeyboardService> service = Robolectric.buildService(FineADKeyboardService.class, started);
            service.create().startCommand(0, 1);

            FineADKeyboardManager manager = FineADKeyboardManager.getInstance(app);
            manager.clearConfigUpdateDate();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            RunningIme.idle(0);
            assertTrue(manager.isSetConfigUpdateDelayDate());
            assertEquals(List.of(), server.requests);
            // an hour later
            app.getSharedPreferences("FineADKeyboardManager", 0).edit().putLong("configUpdateDelayDate", 0).commit();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            assertTrue(server.await("/adKeyboard/getCoreConfigurations").contains("\"configVersion\":\"1\""));
            until(() -> manager.getConfigUpdateDate() > 0);

            manager.clearConfigUpdateDate();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    new ComponentName(app, ImeCommon.class).flattenToShortString());
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            service.destroy();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            Thread.sleep(300);
            RunningIme.idle(0);
            assertEquals(List.of(), server.requests);
        }
    }

    /** In a search field of an app the server names a shopping app, the keyboard binds the ad service; each typed
     *  keyword goes to the ad server and its shopping ads pop up above the keyboard. A tap opens the ad and records
     *  the click; the close button hides the ads for the server's term; hiding the keyboard keeps the last ads. */
    @Test
    public void typedKeywordShowsItsShoppingAdsAboveTheKeyboard() throws Exception {
        RunningIme r = new RunningIme();
        Application app = r.activity.getApplication();
        try (KbdAdServer server = new KbdAdServer(app)) {
            server.loadConfig(app, "'realAdShopping':" + KbdAdServer.FINEWORDS);
            Intent bind = new Intent(IRKADService.class.getName()).setPackage(app.getPackageName());
            IBinder binder = Robolectric.buildService(FineADKeyboardService.class, bind).create().get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, FineADKeyboardService.class), binder);
            server.answer("/cpc/getAd", "{'resultCode':200,'ads':[]}");
            r.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH).tap("KEYCODE_USER_LANGUAGE", "t");
            assertTrue(server.await("/cpc/getAd").startsWith("/cpc/getAd?appKey=fw-key&appSubKey=sub&exposureType=1&keyword=&count=3"));
            assertTrue(server.await("/cpc/getAd").contains("&keyword=t&"));
            server.answer("/cpc/getAd", "{'resultCode':200,'ads':[{'adTitle':'TV','adDesc':'TV stand','goodsPrice':12000,"
                    + "'clickUrl':'https://shop.example/1','cpcAdPlatformId':'tmon'},{'adTitle':'Tea','adDesc':'Tea set'}]}");
            r.tap("v");
            assertTrue(server.await("/cpc/getAd").contains("&keyword=tv&"));
            PopupAdManager popup = PopupAdManager.getInstance(app);
            until(() -> ReflectionHelpers.getField(popup, "popupWindow") != null);
            PopupWindow window = ReflectionHelpers.getField(popup, "popupWindow");
            until(window::isShowing);
            View content = window.getContentView();
            ResourceLoader res = ResourceLoader.createInstance(app);
            assertEquals("tv picks", ((TextView) content.findViewById(res.id.get("tv_keyword"))).getText().toString());
            RecyclerView list = content.findViewById(res.id.get("rv_ad_container"));
            RunningIme.idle(0);
            View first = list.getChildAt(0);
            assertEquals(2, list.getChildCount());
            assertEquals("TV stand", ((TextView) first.findViewById(res.id.get("tv_detail"))).getText().toString());
            assertEquals("12,000 won", ((TextView) first.findViewById(res.id.get("tv_price"))).getText().toString());
            assertEquals("T", ((TextView) list.getChildAt(1).findViewById(res.id.get("tv_icon"))).getText().toString());

            first.findViewById(res.id.get("btn_item")).performClick();
            assertEquals("https://shop.example/1", shadowOf(app).getNextStartedActivity().getDataString());
            Intent click = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals("realAd#realAdShopping#finewords", click.getStringExtra("contentProvider"));
            content.findViewById(res.id.get("btn_close")).performClick();
            assertTrue(RKADManager.getInstance(app).isAdTimeLimit());
            assertTrue(RKADDB.getInstance(app).getPreventAdEndTime() > System.currentTimeMillis() + 590_000);
            r.ime.hideWindow();
            assertEquals("tv", CoreManager.getInstance(app).getLastKeywordAD().keyword);
        }
    }

    /** Two keywords asked of one FineWords helper (the ad service keeps one) before either answer: each answer goes
     *  to the listener of its own request. */
    @Test
    public void eachFineWordsAnswerReachesItsOwnRequest() throws Exception {
        Application app = new RunningIme().activity.getApplication();
        try (KbdAdServer server = new KbdAdServer(app)) {
            server.answer("/cpc/getAd", "{'resultCode':200,'ads':[{'adTitle':'TV'}]}");
            FineWordsHelper helper = new FineWordsHelper(app);
            RKAdConfig.PlatformConfig config = helper.getRequestConfig("{'platformRatio':1,'appKey':'k','appSubKey':'s','exposureType':'1'}");
            List<String> answers = new CopyOnWriteArrayList<>();
            for (String keyword : new String[]{"tv", "tea"}) {
                RKADRequest request = new Gson().fromJson("{'ad_type':2,'rkad_category':'shopping','keyword':'" + keyword + "'}", RKADRequest.class);
                helper.requestAD(config, request, (ok, response) -> answers.add(keyword + ":" + (ok ? response.keyword : "failed")));
            }
            until(() -> answers.size() == 2);
            assertEquals(List.of("tea:tea", "tv:tv"), answers.stream().sorted().collect(Collectors.toList()));
        }
    }

    /** A key typed in the keyboard sets its top bar banner going once: each network of the banner unit is tried in
     *  turn, the stand-ins answering no fill and the ad servers having no ad; with none left the banner stays hidden. AdMob,
     *  whose own SDK keeps its state from the app's tests run before and then never answers, is left out of the unit. */
    @Test
    public void topBarBannerTriesEachNetworkOfItsUnitUntilNoneIsLeft() throws Exception {
        RunningIme r = new RunningIme();
        Application app = r.activity.getApplication();
        try (KbdAdServer server = new KbdAdServer(app)) {
            server.loadConfig(app, "'banner':{'platforms':{'fineAd':{'platformRatio':1},'facebook':{'platformRatio':1,"
                    + "'bannerUnitId':'fb'},'adlib':{'platformRatio':1,'apiKey':'k'},'caulyCpc':{'platformRatio':1,"
                    + "'code_cpc_normal':'c'},'caulyCpi':{'platformRatio':1,'code_cpi':'c'},'tenping':{'platformRatio':1},"
                    + "'adpie':{'platformRatio':1,'appID':'a','slotID':'s'},'caulyCpcStable':{'platformRatio':1,"
                    + "'code_cpc_stable':'c'},'admixer':{'platformRatio':1,'bannerCode':'b','packageid':'p'},"
                    + "'criteo':{'platformRatio':1,'zoneid':'z'},'mopub':{'platformRatio':1,'unit_id':'m'},"
                    + "'finewords':{'platformRatio':1,'appKey':'fw-key','appSubKey':'sub','exposureType':'1'},"
                    + "'adfit':{'platformRatio':1,'unit_id':'u'},'mezzo':{'platformRatio':1,'publisher_code':'p',"
                    + "'media_code':'m','section_code':'s'},'adfitscript':{'platformRatio':1,'unit_id':'u'},"
                    + "'fineads':{'platformRatio':1}}}");
            server.answer("/", "{'ip':'192.0.2.1'}");
            r.start(InputType.TYPE_CLASS_TEXT, 0).tap("a");
            AdViewManager banner = r.ime.getKeyboardContainer().getAdViewManager();
            List<Integer> failed = ReflectionHelpers.getField(banner, "failedAdTypes");
            ViewGroup view = (ViewGroup) banner.getView();
            for (long end = System.currentTimeMillis() + 60_000; failed.size() < 15 && System.currentTimeMillis() < end; ) {
                RunningIme.idle(1000);
                Thread.sleep(50);
                // AdFit's script page has no ad: it logs ad_failed, as the page's own fail callback does
                View page = ((ViewGroup) view.getChildAt(0)).getChildAt(0);
                if (page instanceof WebView && shadowOf((WebView) page).getWebChromeClient() != null) {
                    shadowOf((WebView) page).getWebChromeClient().onConsoleMessage(
                            new ConsoleMessage("ad_failed", "", 0, ConsoleMessage.MessageLevel.LOG));
                }
            }
            List<Integer> tried = new ArrayList<>(failed);
            Collections.sort(tried);
            assertEquals("[-1, 0, 2, 3, 4, 5, 6, 10, 15, 18, 19, 21, 22, 23, 25, 28]", tried.toString());
            for (String request : List.of("/rtb/bidrequest/29", "/cdb?profileId=198", "/get_ad.mezzo/", "/cpc/request")) {
                server.await(request);
            }
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    /** In Korean, a configuration announcing an event that takes entries posts its push as the keyboard's
     *  notification, once per event; a tap on it goes through NotificationBroadcastReceiver to the event screen. */
    @Test
    @Config(qualifiers = "ko-rKR")
    public void configurationEventPushIsNotifiedAndOpensTheEventScreen() throws Exception {
        RunningIme r = new RunningIme();
        Application app = r.activity.getApplication();
        try (KbdAdServer server = new KbdAdServer(app)) {
            SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            String event = ",'event':{'eventId':'e1','eventEntryStartDate':'" + time.format(new Date(0)) + "','eventEntryEndDate':'"
                    + time.format(new Date(System.currentTimeMillis() + 86_400_000)) + "','pushConfig':{'pushTitle':'Win','pushText':'Type to win'}}}";
            server.answer("/adKeyboard/getCoreConfigurations", String.format(KbdAdServer.CONFIG, "").replaceFirst("}$", event));
            CoreManager.getInstance(app).setAppKey("app-1");
            List<Boolean> inits = new CopyOnWriteArrayList<>();
            KbdAPI.getInstance(app).doInitSDK(inits::add);
            until(() -> inits.size() == 1);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            ShadowNotificationManager notifications = shadowOf(manager);
            until(() -> notifications.getNotification(NotificationHelper.NOTI_APP_NOTICE) != null);
            Notification push = notifications.getNotification(NotificationHelper.NOTI_APP_NOTICE);
            assertEquals("Type to win", push.extras.getString(Notification.EXTRA_TEXT));

            push.contentIntent.send();
            RunningIme.idle(0);
            assertEquals(EventActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            manager.cancelAll();
            FineADKeyboardManager.getInstance(app).clearConfigUpdateDate();
            KbdAPI.getInstance(app).doInitSDK(inits::add);
            server.await("/adKeyboard/getCoreConfigurations");
            until(() -> inits.size() == 2);
            RunningIme.idle(0);
            assertEquals(0, notifications.size());
        }
    }
}
