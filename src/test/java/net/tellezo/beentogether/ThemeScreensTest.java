package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

import net.tellezo.beentogether.launch.LaunchScreen;
import net.tellezo.beentogether.theme.ThemeActivity;
import net.tellezo.beentogether.theme.ThemeShopActivity;
import net.tellezo.beentogether.theme.ThemeShopDetailActivity;
import net.tellezo.beentogether.theme.ThemeShopInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The themes screen from the anniversary's settings, and the theme shop behind it with Play billing. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final InAppBillingService play = new InAppBillingService();
    /** What the theme server was asked for. */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private int serverStatus = 200;
    private SlideMenuActivity main;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void themeAppliedToTheAnniversaryChangesTheMainScreen() throws Exception {
        SlideMenuActivity main = AppRun.mainScreen();
        ThemeActivity themes = AppRun.fromSettings(main, R.id.setting_theme_btn, ThemeActivity.class);
        ViewPager pager = themes.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // the banner goes under the themes
        assertTrue(((ViewGroup) pager.getParent()).getChildAt(1) instanceof AdView);

        page(pager, 4, "Default Theme").performClick();
        assertEquals("Default Theme", AppRun.firstDate().getSelectedTheme());
        assertEquals(1, AppRun.firstDate().getFontType());
        LaunchScreen.settle();
        assertEquals("Default Theme", ((TextView) main.findViewById(R.id.themes_text)).getText().toString());

        main.switchContent(new MainFragment());
        LaunchScreen.settle();
        // the 2018 theme shows the day count in white; the default one in the anniversary's colour
        assertEquals(AppRun.firstDate().getDayTextColor(), ((TextView) main.findViewById(R.id.day_txt)).getCurrentTextColor());

        shadowOf(themes).clickMenuItem(5);
        AppRun.next(ThemeShopActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void restoringPurchasesDownloadsTheOwnedThemeFromTheThemeServer() throws Exception {
        play.offer("theme.haero1", "Haero (Been Together)", "$0.99");
        play.own("theme.haero1", "token1");
        ThemeShopActivity shop = openShop();
        ListView list = shop.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Haero ", list.getAdapter().getItem(0).toString());
        assertEquals(app.getString(R.string.purchase_restore), list.getAdapter().getItem(1).toString());

        shadowOf(list).performItemClick(1);
        waitFor("Download success!");
        assertEquals("/theme/get?productId=theme.haero1&token=token1", requests.get(0));
        assertTrue(new File(CacheFiles.Companion.getTempDir(app, "theme"), "theme.haero1/preview.jpg").exists());
        assertTrue(prefs().getBoolean("theme.haero1", false));

        // back on the themes screen: the downloaded theme is listed with the name its sealed description gives
        main.findViewById(R.id.setting_theme_btn).performClick();
        ViewPager pager = AppRun.next(ThemeActivity.class).findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        page(pager, 6, "Haero").performClick();
        assertEquals("theme.haero1", AppRun.firstDate().getSelectedTheme());

        // the main screen takes its background from the theme's files
        main.switchContent(new MainFragment());
        LaunchScreen.settle();
        assertNotNull(((ImageView) main.findViewById(R.id.background)).getDrawable());
    }

    @Test
    public void aDownloadTheServerRefusesInstallsNothing() throws Exception {
        serverStatus = 404;
        play.offer("theme.haero1", "Haero", "$0.99");
        play.own("theme.haero1", "token1");
        ThemeShopActivity shop = openShop();
        shadowOf((ListView) shop.findViewById(R.id.listview)).performItemClick(0);
        AppRun.next(ThemeShopDetailActivity.class).findViewById(R.id.purchase_btn).performClick();
        waitFor("Download failed");
        assertEquals(1, requests.size());
        assertFalse(prefs().contains("theme.haero1"));
        assertFalse(new File(CacheFiles.Companion.getTempDir(app, "theme"), "theme.haero1").exists());
    }

    @Test
    public void buyingATheme_thatPlayHasNotSold_downloadsNothing() throws Exception {
        play.offer("theme.haero1", "Haero", "$0.99");
        ThemeShopActivity shop = openShop();
        shadowOf((ListView) shop.findViewById(R.id.listview)).performItemClick(0);
        ThemeShopDetailActivity detail = AppRun.next(ThemeShopDetailActivity.class);
        assertEquals("Haero", detail.getTitle().toString());
        Button purchase = detail.findViewById(R.id.purchase_btn);
        assertEquals("Purchase ($0.99)", purchase.getText().toString());

        purchase.performClick();
        waitFor(app.getString(R.string.purchase_fail));
        assertTrue(requests.isEmpty());
        assertFalse(prefs().contains("theme.haero1"));
    }

    @Test
    public void samsungAndTstoreShopsTakeNoPayment() throws Exception {
        AppRun.mainScreen();
        ThemeShopInfo theme = new ThemeShopInfo("theme.haero1", "Haero", "$0.99");
        Intent intent = new Intent().putExtra("themeInfo", theme);

        ListView samsungList = Robolectric.buildActivity(net.tellezo.beentogether.theme.sec.ThemeShopActivity.class).setup().get().findViewById(R.id.listview);
        assertEquals(0, samsungList.getAdapter().getCount());
        Activity samsung = Robolectric.buildActivity(net.tellezo.beentogether.theme.sec.ThemeShopDetailActivity.class, intent).setup().get();
        samsung.findViewById(R.id.purchase_btn).performClick();
        assertEquals(app.getString(R.string.purchase_fail) + ":Samsung in-app purchase is not available", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(net.tellezo.beentogether.theme.tstore.ThemeShopActivity.class).setup();
        waitFor("Request Item List failed!");
        Activity tstore = Robolectric.buildActivity(net.tellezo.beentogether.theme.tstore.ThemeShopDetailActivity.class, intent).setup().get();
        waitFor("T-store is not available");
        ShadowDialog.getLatestDialog().dismiss();
        tstore.findViewById(R.id.purchase_btn).performClick();
        waitFor("T-store is not available");
        assertFalse(prefs().contains("theme.haero1"));
    }

    /** Play (the stand-in) installed, a theme server on this machine that the setting points at, then the shop. */
    private ThemeShopActivity openShop() throws Exception {
        ComponentName playService = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = playService.getPackageName();
        info.serviceInfo.name = playService.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(playService), playService, play);

        byte[] zip = themeZip();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(serverStatus, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        prefs().edit().putString("keyThemeServer", "http://127.0.0.1:" + server.getAddress().getPort()).apply();

        main = AppRun.mainScreen();
        ThemeActivity themes = AppRun.fromSettings(main, R.id.setting_theme_btn, ThemeActivity.class);
        shadowOf(themes).clickMenuItem(5);
        ThemeShopActivity shop = AppRun.next(ThemeShopActivity.class);
        LaunchScreen.settle();
        return shop;
    }

    /** A theme as the server packs it: its folder, with the files in it; its description sealed with the app's key. */
    private byte[] themeZip() throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) new ObjectInputStream(app.getAssets().open("sk.dat")).readObject());
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(sealed)) {
            out.writeObject(new SealedObject("{\"name\":\"Haero\"}", cipher));
        }
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("theme.haero1/"));
            zip.putNextEntry(new ZipEntry("theme.haero1/preview.jpg"));
            zip.write(picture.toByteArray());
            zip.putNextEntry(new ZipEntry("theme.haero1/back.png"));
            zip.write(picture.toByteArray());
            zip.putNextEntry(new ZipEntry("theme.haero1/theme.dat"));
            zip.write(sealed.toByteArray());
        }
        return bytes.toByteArray();
    }

    /** The pager's page at position, which shows the theme name. */
    private static View page(ViewPager pager, int position, String name) throws Exception {
        pager.setCurrentItem(position, false);
        LaunchScreen.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.theme_name)).getText().toString())) return page;
        }
        throw new AssertionError("no page " + name);
    }

    /** Lets the download run until the dialog with message is up. */
    private static void waitFor(String message) throws Exception {
        for (int i = 0; i < 20; i++) {
            LaunchScreen.settle();
            TextView shown = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            if (shown != null && message.equals(shown.getText().toString())) return;
        }
        throw new AssertionError("no dialog: " + message);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
