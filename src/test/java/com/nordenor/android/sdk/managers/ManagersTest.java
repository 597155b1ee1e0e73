package com.nordenor.android.sdk.managers;

import static com.nordenor.android.sdk.LocalAdServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.nordenor.android.sdk.LocalAdServer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void httpFacadeSendsBackAndSavesTheServersCookies() throws Exception {
        try (LocalAdServer server = new LocalAdServer()) {
            server.answer("/login", "welcome", "Set-Cookie", "session=abc; Path=/");
            server.answer("/page", "hello");
            assertEquals("welcome", HttpFacade.execute(app, new HttpGet(server.url("/login"))));
            assertEquals("hello", HttpFacade.execute(app, new HttpGet(server.url("/page"))));
            assertTrue(server.await("/page").endsWith(" cookie session=abc"));
        }
        File storage = new File(app.getFilesDir(), "cookies.storage");
        until(() -> {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(storage))) {
                List<SerializableCookie> cookies = ((SerializableCookieStore) in.readObject()).getCookies();
                Cookie cookie = cookies.get(cookies.size() - 1).toCookie();
                return cookie.getName().equals("session") && cookie.getValue().equals("abc") && cookie.getPath().equals("/");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void installedPackageTrackerFollowsInstallsAndRemovals() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).installPackage(system);

        InstalledPackageTracker tracker = InstalledPackageTracker.getInstance();
        tracker.refresh(app);
        tracker.registerReceiver(app);
        assertEquals(List.of(" com.example.game "), tracker.filterInstalled(List.of(" com.example.game ", "com.example.system", "com.example.new")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tracker.isInstalled("com.example.game"));
        assertTrue(tracker.isInstalled("com.example.new"));
        tracker.unregisterReceiver(app);
    }

    @Test
    public void withoutAdvertisingOrTelephonyIdTheAndroidIdHashesAreAppended() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        StringBuilder url = new StringBuilder("http://127.0.0.1/ad?key=k");
        DeviceIdAppender.appendDeviceIds(app, url);
        assertEquals("http://127.0.0.1/ad?key=k&android_id_sha1=61a44eba91a2f7cc9950603ba6fcb7e461b37910"
                + "&android_id_md5=7ba020efbaea41b264ecac1fd3c53741", url.toString());
    }

    @Test
    public void partialActivityWrapperHandsItsCallsToTheActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PartialActivityWrapper wrapper = new PartialActivityWrapper() {
            @Override
            protected Activity delegate() {
                return host;
            }
        };
        wrapper.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/landing")));
        assertEquals("http://127.0.0.1/landing", shadowOf(host).getNextStartedActivity().getDataString());
        assertSame(host.getWindow(), wrapper.getWindow());
        assertEquals(host.getPackageName(), wrapper.getPackageName());
    }
}
