package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen (MainFragment in SlideMenuActivity), opened from the app's start with an anniversary. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenBase {
    @Test
    public void countsTheDaysOrTheYearsMonthsAndDays() throws Exception {
        LocalDate startDay = LocalDate.now().minusYears(1).withDayOfMonth(1);
        start(r -> date(r).setStartDate(Date.from(startDay.atStartOfDay(ZoneId.systemDefault()).toInstant())));
        long days = ChronoUnit.DAYS.between(startDay, LocalDate.now()) + 1;
        assertEquals(days + "days", text(R.id.day_txt));
        assertEquals(days / 100 * 100 + "", text(R.id.day_start_txt));
        assertEquals(days % 100, ((ProgressBar) main.findViewById(R.id.day_bar)).getProgress());

        main.findViewById(R.id.day_txt).performClick();
        LaunchScreen.settle();
        assertTrue(date(realm).isShowPeriod());
        int d = LocalDate.now().getDayOfMonth();
        assertEquals("1 year and " + d + (d == 1 ? " day" : " days"), text(R.id.day_txt));
        assertEquals("1y", text(R.id.day_start_txt));
    }

    @Test
    public void countRules() {
        Date jan1 = new GregorianCalendar(2020, 0, 1).getTime();
        Date jan4 = new GregorianCalendar(2020, 0, 4).getTime();
        assertEquals("1 0 -3", MainFragment.Companion.daysBetween(jan1, jan1, false) + " "
                + MainFragment.Companion.daysBetween(jan1, jan1, true) + " " + MainFragment.Companion.daysBetween(jan4, jan1, false));
        Date lastYear = new GregorianCalendar(2019, 0, 1).getTime();
        assertEquals("P1Y1D P1Y", MainFragment.Companion.periodBetween(lastYear, jan1, false) + " "
                + MainFragment.Companion.periodBetween(lastYear, jan1, true));
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyCustomizePeriodWord", true)
                .putString("keyYearString", "Y").putString("keyDayString", "D").apply();
        assertEquals("1Y 3D", MainFragment.Companion.getDaysOutputByData(lastYear, jan4, true, true, app).getFirst());
    }

    @Test
    public void aDateWithoutAStartDateAsksForIt() throws Exception {
        start(r -> date(r).setStartDate(null));
        assertEquals(context.getString(R.string.undefined_date), text(R.id.day_txt));
    }

    @Test
    public void theTextsAndTheNamesAreEditedInADialog() throws Exception {
        start(r -> { });
        edit(R.id.been_txt, R.string.change_title, "Since the rain");
        edit(R.id.today_txt, R.string.change_bottom, "and counting");
        edit(R.id.person1_name, R.string.person1, "Ann");
        edit(R.id.person2_name, R.string.person2, "Bob");
        SpecialDateRealm date = date(realm);
        assertEquals("Since the rain and counting Ann Bob",
                date.getTopMessage() + " " + date.getBottomMessage() + " " + date.getName1() + " " + date.getName2());
        assertEquals("Since the rain and counting Ann Bob", text(R.id.been_txt) + " " + text(R.id.today_txt) + " "
                + text(R.id.person1_name) + " " + text(R.id.person2_name));
        edit(R.id.been_txt, R.string.change_title, "");
        assertEquals(" ", date(realm).getTopMessage());
    }

    @Test
    public void theHeartIsChanged() throws Exception {
        start(r -> { });
        ImageView heart = main.findViewById(R.id.heart);
        assertEquals(R.drawable.heart_def3, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        LaunchScreen.settle();
        assertEquals(1, date(realm).getHeartType());
        assertEquals(R.drawable.heart_noop3, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theActionBarIsHiddenAndShown() throws Exception {
        start(r -> { });
        main.findViewById(R.id.back_layout).performClick();
        assertFalse(main.getSupportActionBar().isShowing());
        main.findViewById(R.id.background).performClick();
        LaunchScreen.settle();
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void eachThemeHasItsLayoutAndAThemeChangeRebuildsTheScreen() throws Exception {
        start(r -> { });
        assertEquals(0xFFF8BBD0, layoutColor());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.day_txt)).getCurrentTextColor());
        theme("BeenTogether 2015");
        assertEquals(0xFFFCE4EC, layoutColor());
        theme("Clean Theme");
        assertEquals(0xFFFFF8FA, layoutColor());
        assertEquals(0xFF424242, ((TextView) main.findViewById(R.id.day_txt)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.line_img).getVisibility());
    }

    /** Chooses the theme as the theme screen does; the main screen is rebuilt when the user comes back. */
    private void theme(String name) throws Exception {
        realm.executeTransaction(r -> date(r).setSelectedTheme(name));
        controller.pause().resume();
        LaunchScreen.settle();
    }

    @Test
    public void aPhotoIsCroppedShownAndSavedToTheGallery() throws Exception {
        start(r -> { });
        main.findViewById(R.id.person1_img).performClick();
        crop(400, 300);
        File photo = new File(context.getDir("images", Context.MODE_PRIVATE), "default/person1.dat");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        assertEquals(DisplayUtils.dp2px(100f) + "x" + DisplayUtils.dp2px(100f), size.outWidth + "x" + size.outHeight);
        LaunchScreen.settle();
        assertNotEquals(R.drawable.person_default, shadowOf(((ImageView) main.findViewById(R.id.person1_img)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.person1_img).performClick();
        pick(R.string.menu_save_gallery);
        assertEquals(context.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    /** On a 9:16 screen the background is cut 9:16 from a square photo. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBackgroundPhotoIsSetAndDeleted() throws Exception {
        start(r -> { });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.menu_back_image);
        pick(R.string.choose_library);
        crop(1000, 1000);
        File back = new File(context.getDir("images", Context.MODE_PRIVATE), "default/back.dat");
        assertTrue(back.length() > 0);
        assertFalse(date(realm).isUseThemeBackground());
        assertNotNull(((ImageView) main.findViewById(R.id.background)).getDrawable());

        shadowOf(main).clickMenuItem(R.id.menu_back_image);
        pick(R.string.delete_back);
        assertFalse(back.exists());
        assertTrue(date(realm).isUseThemeBackground());
        assertNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.background)).getDrawable()).getBitmap());
    }

    @Test
    public void theScreenIsSavedToTheGalleryAndSent() throws Exception {
        start(r -> { });
        shadowOf(main).clickMenuItem(R.id.menu_share);
        assertFalse(main.getSupportActionBar().isShowing());
        pick(R.string.menu_save_gallery);
        assertEquals(context.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.menu_share);
        pick(R.string.send_to);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theScreenIsTweetedAfterSigningInThroughTwitterLogin() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        HttpServer twitter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        twitter.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            byte[] body = (path.endsWith("request_token") ? "oauth_token=req&oauth_token_secret=rs&oauth_callback_confirmed=true"
                    : path.endsWith("access_token") ? "oauth_token=acc&oauth_token_secret=as"
                    : "{\"id\":1,\"text\":\"t\",\"created_at\":\"Wed Dec 16 13:00:00 +0000 2026\",\"user\":{\"id\":2}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        twitter.start();
        String base = "http://127.0.0.1:" + twitter.getAddress().getPort() + "/";
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        try {
            start(r -> { });
            shadowOf(main).clickMenuItem(R.id.menu_share);
            pick(R.string.tweet);
            Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(base + "oauth/authorize?oauth_token=req", login.getStringExtra("auth_url"));
            TwitterLogin page = Robolectric.buildActivity(TwitterLogin.class, login).setup().get();
            WebView web = page.findViewById(R.id.webView);
            // the signed-in page sends the browser to the app's callback
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback://x-oauthflow-twitter-beentogether?oauth_token=req&oauth_verifier=v");
            shadowOf(main).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            LaunchScreen.settle();
            LaunchScreen.settle();
            assertEquals("acc", PreferenceManager.getDefaultSharedPreferences(context).getString("accessToken", null));
            AlertDialog tweet = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Me \u2665 You: 1 days together #BeenTogether", ((EditText) tweet.findViewById(R.id.twt_edit)).getText().toString());
            tweet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LaunchScreen.settle();
            assertEquals(context.getString(R.string.tweet_success), ShadowToast.getTextOfLatestToast());
            assertEquals("[/oauth/request_token, /oauth/access_token, /1.1/statuses/update_with_media.json]", calls.toString());
        } finally {
            twitter.stop(0);
        }
    }

    @Test
    public void theScreenIsSharedThroughTheFacebookApp() throws Exception {
        installFacebookApp();
        start(r -> { });
        shadowOf(main).clickMenuItem(R.id.menu_share);
        pick(R.string.facebook);
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana com.facebook.platform.PLATFORM_ACTIVITY", share.getPackage() + " " + share.getAction());
        Uri photo = Uri.parse(share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getStringArrayList("PHOTOS").get(0));
        View screen = main.getWindow().getDecorView();
        try (InputStream in = context.getContentResolver().openInputStream(photo)) {
            Bitmap shot = BitmapFactory.decodeStream(in);
            assertEquals(screen.getWidth() + "x" + screen.getHeight(), shot.getWidth() + "x" + shot.getHeight());
        }
    }

    /** The Facebook app, as the SDK sees it on an emulator with this app debuggable (it checks no signature there). */
    private void installFacebookApp() throws Exception {
        // each test's app is a new process, but the SDK's state outlives a test here: it starts again with this app
        Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Context app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ProviderInfo versions = new ProviderInfo();
        versions.authority = "com.facebook.katana.provider.PlatformProvider";
        versions.packageName = "com.facebook.katana";
        versions.name = FacebookVersions.class.getName();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.providers = new ProviderInfo[] {versions};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(facebook);
        ComponentName share = new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(share);
        pm.addIntentFilterForActivity(share, filter);
        Robolectric.setupContentProvider(FacebookVersions.class, versions.authority);
    }

    /** The Facebook app's list of the share protocol versions it speaks. */
    public static class FacebookVersions extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {20140204});
            versions.addRow(new Object[] {20170417});
            return versions;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theAdsAreHidden() throws Exception {
        start(r -> { });
        shadowOf(main).clickMenuItem(R.id.menu_share);
        pick(R.string.hide_ad);
        assertEquals(View.GONE, main.findViewById(R.id.adview).getVisibility());
    }

    /** The crop screen the main screen started picks a width x height picture and hands its crop back. */
    private void crop(int width, int height) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        shadowOf(main).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        LaunchScreen.settle();
    }

    private void edit(int view, int title, String value) throws Exception {
        main.findViewById(view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchScreen.settle();
    }

    /** The background colour of the theme layout's root. */
    private int layoutColor() {
        return ((ColorDrawable) ((View) main.findViewById(R.id.back_layout).getParent()).getBackground()).getColor();
    }
}
