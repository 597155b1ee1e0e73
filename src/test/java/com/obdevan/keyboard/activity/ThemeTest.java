package com.obdevan.keyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.activity.fragment.ThemeDesignFragment;
import com.google.gson.Gson;
import com.obdevan.keyboard.activity.fragment.ThemePhotoFragment;
import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.brainpub.SkinInstallReceiver;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.keyboard.config.ThemeHistoryDB;
import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.FineAppThemePhotoInfoResult;
import com.obdevan.keyboard.keyboard.gif.ImageSearchManager;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ThemeDeepLinkHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Keyboard themes: design themes from the theme server, skins handed over by an outside skin app. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(DesignThemeManager.SERVER_PROPERTY);
        if (server != null) server.stop(0);
    }

    /** A skin zip: theme.json with a name and a background colour. */
    private static byte[] skin(String name, String color) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("theme.json"));
            zip.write(("{\"name\":\"" + name + "\",\"specVersion\":1,\"backgroundColor\":\"" + color + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The theme server on 127.0.0.1: answers a path with its bytes, keeps the paths asked for. */
    private String serve(Map<String, byte[]> answers, List<String> asked) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** With the keyboard running, KbdAPI opens the theme screen; the design tab lists the server's themes; a tap
     *  downloads the skin and its thumbnail, applies it, records it and tells the server. */
    @Test
    public void designThemeIsDownloadedAndApplied() throws Exception {
        RunningIme r = new RunningIme();
        RunningIme.system(true, true);
        Map<String, byte[]> answers = new ConcurrentHashMap<>();
        List<String> asked = new CopyOnWriteArrayList<>();
        String url = serve(answers, asked);
        answers.put("/theme/category/list", "{\"resultCode\":200,\"data\":{\"items\":[{\"code\":3,\"name\":\"Dark\"}]}}".getBytes());
        answers.put("/theme/list", ("{\"resultCode\":200,\"data\":{\"totalCount\":1,\"items\":[{\"id\":7,\"title\":\"Night\",\"thumbnail\":\""
                + url + "7.png\"}]}}").getBytes());
        answers.put("/theme/download", ("{\"resultCode\":200,\"data\":{\"downloadInfo\":{\"url\":\"" + url
                + "7.zip\",\"headerInfo\":{\"X-Key\":\"k\"}}}}").getBytes());
        answers.put("/7.zip", skin("Night", "#FF123456"));
        answers.put("/7.png", new byte[]{1});
        System.setProperty(DesignThemeManager.SERVER_PROPERTY, url);
        r.config().setString(CoreManager.KEY_SERVER_URL, url);
        CoreManager.getInstance(r.activity).setAppKey("app");

        KbdAPI.getInstance(r.activity).startKeyboard();
        Intent intent = shadowOf(r.activity.getApplication()).getNextStartedActivity();
        ThemeSelectActivityV2 screen = Robolectric.buildActivity(ThemeSelectActivityV2.class, intent).setup().get();
        ViewPager pager = screen.findViewById(ResourceLoader.createInstance(screen).id.get("themePager"));
        pager.setCurrentItem(1);
        RecyclerView[] list = new RecyclerView[1];
        RunningIme.until(() -> (list[0] = ((ThemeDesignFragment.ThemeListProvider) pager.getAdapter()).getListView()) != null
                && list[0].getChildCount() == 1);
        list[0].getChildAt(0).performClick();
        RunningIme.until(() -> asked.contains("/theme/statistics/apply"));

        Theme theme = r.config().getTheme();
        assertEquals("Night 0xff123456", theme.name + " 0x" + Integer.toHexString(theme.backgroundColor));
        assertTrue(asked.containsAll(List.of("/theme/category/list", "/theme/list", "/theme/download", "/7.zip", "/7.png")));
        assertEquals("7.zip", ThemeHistoryDB.getInstance(r.activity).getHistoryList().get(0).id);
    }

    /** A skin app's broadcast with the path of its skin zip: the skin is copied into the keyboard's skin folder and
     *  applied; a path that names no file changes nothing. */
    @Test
    public void skinFromAnOutsideAppIsApplied() throws Exception {
        RunningIme r = new RunningIme();
        File zip = new File(r.activity.getCacheDir(), "sky.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(skin("Sky", "#FF0000FF"));
        }
        Intent intent = new Intent(SkinInstallReceiver.ACTION_THEME_CHAGEND).putExtra("skinPath", zip.getPath());
        r.activity.sendBroadcast(intent.setPackage(r.activity.getPackageName()));
        RunningIme.idle(0);
        Theme theme = r.config().getTheme();
        assertEquals("Sky 0xff0000ff", theme.name + " 0x" + Integer.toHexString(theme.backgroundColor));
        zip.delete();
        r.activity.sendBroadcast(intent);
        RunningIme.idle(0);
        assertEquals("Sky", r.config().getCurrentThemeInfo().name);
        assertTrue(new File(DesignThemeManager.getThemeSkinDirAbsolutePath(), "sky.zip").exists());
    }

    /** A photo promotion's link to the recommendations (designkbd://photoTheme/recommend?type=still), followed on the
     *  theme screen, opens the recommend screen: it lists the still pictures the image server recommends, and a tap
     *  on one opens the crop screen for it. */
    @Test
    public void recommendedPhotoLeadsToCrop() throws Exception {
        RunningIme r = new RunningIme();
        RunningIme.system(true, true);
        for (Class<?> c : new Class<?>[]{ThemeDeepLinkHandler.class, ImageSearchManager.class, KeywordADManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        Map<String, byte[]> answers = new ConcurrentHashMap<>();
        List<String> asked = new CopyOnWriteArrayList<>();
        String url = serve(answers, asked);
        answers.put("/keyboard/photoThemeImage/recommend/get", ("{\"data\":{\"images\":[{\"imageUrl\":\"" + url + "sea.jpg\"}]}}").getBytes());
        r.config().setString(ImageSearchManager.KEY_SERVER, url);

        KbdAPI.getInstance(r.activity).startKeyboard();
        Intent intent = shadowOf(r.activity.getApplication()).getNextStartedActivity();
        ThemeSelectActivityV2 screen = Robolectric.buildActivity(ThemeSelectActivityV2.class, intent).setup().get();
        ThemeDeepLinkHandler.createInstance(screen).parsingUrl(new Gson().fromJson("{\"linkUrl\":\"designkbd://photoTheme/recommend?type=still\"}",
                FineAppThemePhotoInfoResult.Banner.class), 0, null);
        RunningIme.idle(0);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        ThemePhotoRecommendActivity recommend = Robolectric.buildActivity(ThemePhotoRecommendActivity.class, open).setup().get();
        ThemePhotoFragment page = (ThemePhotoFragment) recommend.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CONTENT");
        RunningIme.until(() -> page.getListView().getChildCount() == 1);
        ResourceLoader names = ResourceLoader.createInstance(recommend);
        assertEquals("Photo", ((TextView) recommend.findViewById(names.id.get("tv_photo_recommend_title"))).getText().toString());
        page.getListView().getChildAt(0).performClick();

        Intent crop = shadowOf(recommend).getNextStartedActivityForResult().intent;
        assertEquals(ThemePhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(url + "sea.jpg", crop.getStringExtra(ThemeCommonCropActivity.EXTRA_PHOTO_URI));
    }

    /** The photo tab's gallery button: the picked picture goes through the crop screen (the GIF one for a GIF), whose
     *  Finish applies the framed part of it as the keyboard's theme and records it; the theme it applied. Left with
     *  Back once the frames are being cropped, the screen applies and records nothing. */
    private static ThemeDescript crop(RunningIme r, File picture, Class<? extends ThemeCommonCropActivity> cropClass, boolean leave)
            throws InterruptedException {
        RunningIme.system(true, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        KbdAPI.getInstance(r.activity).startKeyboard();
        Intent intent = shadowOf(r.activity.getApplication()).getNextStartedActivity();
        ThemeSelectActivityV2 screen = Robolectric.buildActivity(ThemeSelectActivityV2.class, intent).setup().get();
        ((ViewPager) screen.findViewById(ResourceLoader.createInstance(screen).id.get("themePager"))).setCurrentItem(0);
        RunningIme.idle(0);
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof ThemePhotoFragment) ((ViewGroup) page.getView()).getChildAt(0).performClick();
        }
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(cropClass.getName(), crop.getComponent().getClassName());
        ThemeCommonCropActivity cropScreen = Robolectric.buildActivity(cropClass, crop).setup().get();
        ResourceLoader names = ResourceLoader.createInstance(cropScreen);
        View loading = cropScreen.findViewById(names.id.get("rl_theme_crop_loading"));
        ImageView shown = cropScreen.findViewById(names.id.get("cv_theme_crop"));
        RunningIme.until(() -> loading.getVisibility() == View.GONE && shown.getDrawable() != null);
        cropScreen.findViewById(names.id.get("btn_theme_crop_finish")).performClick();
        if (leave) {
            ProgressBar progress = cropScreen.findViewById(names.id.get("pb_theme_crop_loading"));
            RunningIme.until(() -> progress.getProgress() > 0);
            cropScreen.onBackPressed();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                RunningIme.idle(50);
            }
            assertEquals(List.of(), ThemeHistoryDB.getInstance(r.activity).getHistoryList());
            return r.config().getCurrentThemeInfo();
        }
        RunningIme.until(cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertEquals(Uri.fromFile(picture).toString(), ThemeHistoryDB.getInstance(r.activity).getHistoryList().get(0).id);
        return r.config().getCurrentThemeInfo();
    }

    /** A photo: the framed part is saved as the keyboard's background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsCroppedIntoATheme() throws Exception {
        RunningIme r = new RunningIme();
        File photo = new File(r.activity.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemeDescript theme = crop(r, photo, ThemePhotoCropActivity.class, false);
        assertEquals(1002, theme.type);
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(theme.imageUri).getPath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // the red photo, 10% darker: the edit panel's default brightness
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 230) <= 1 && (pixel & 0xFFFF) == 0);
    }

    /** A GIF: each frame is cropped and encoded into a new GIF, which becomes the keyboard's moving background; not
     *  when the screen is left midway. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifIsCroppedIntoATheme() throws Exception {
        RunningIme r = new RunningIme();
        File gif = new File(r.activity.getCacheDir(), "moving.gif");
        BufferedImage frame = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 150; y++) frame.setRGB(x, y, 0x0000FF);
        ImageIO.write(frame, "gif", gif);
        assertNull(crop(r, gif, ThemeGifCropActivity.class, true));
        ThemeDescript theme = crop(r, gif, ThemeGifCropActivity.class, false);
        assertEquals(1003, theme.type);
        Bitmap first = BitmapFactory.decodeFile(ThemeHistoryDB.getInstance(r.activity).getHistoryList().get(0).thumbnail);
        int pixel = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 40 && Color.green(pixel) < 40);
    }
}
