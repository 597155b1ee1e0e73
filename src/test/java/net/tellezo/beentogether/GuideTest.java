package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.guide.GuideActivity;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** The first-run guide that the launcher opens on a fresh install, page by page. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private GuideActivity openGuide() throws Exception {
        LaunchScreen.startProviders(context);
        return Robolectric.buildActivity(GuideActivity.class, StartTest.launch(context)).setup().get();
    }

    private SlideMenuActivity openMainScreen() throws Exception {
        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class, StartTest.launch(context)).setup().get();
        LaunchScreen.settle();
        return main;
    }

    /** Runs what the app posts for the next second (the date picker saves once per 700 ms) and lets background work end. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LaunchScreen.settle();
    }

    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) settle();
    }

    private static int resId(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void datePageStoresStartDateAndCountingStyleThatTheMainScreenShows() throws Exception {
        GuideActivity guide = openGuide();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        ((DatePicker) guide.findViewById(R.id.date_picker)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        guide.findViewById(R.id.start_zero).performClick();
        guide.findViewById(R.id.show_period).performClick();
        settle();

        SpecialDateRealm date = SpecialDateRealm.getDateById(context, "default");
        Calendar stored = Calendar.getInstance();
        stored.setTime(date.getStartDate());
        assertEquals(start.get(Calendar.YEAR) * 1000 + start.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.YEAR) * 1000 + stored.get(Calendar.DAY_OF_YEAR));
        assertTrue(date.isStartZero() && date.isShowPeriod());
        assertEquals("10 days", ((TextView) guide.findViewById(R.id.day_txt)).getText().toString());
        assertEquals("10 days", ((TextView) openMainScreen().findViewById(R.id.day_txt)).getText().toString());
    }

    /** Runs the crop screen that the page starts once the photo is scaled down, and hands its result back. */
    private static void crop(GuideActivity guide, int personImg) throws Exception {
        settleUntil(() -> shadowOf(guide).peekNextStartedActivityForResult().requestCode != -1);
        ShadowActivity.IntentForResult crop = shadowOf(guide).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, new Intent(crop.intent)).setup().get();
        shadowOf(guide).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ImageView page = guide.findViewById(personImg);
        settleUntil(() -> resId(page) == -1);
        assertEquals(-1, resId(page)); // the crop, no longer the placeholder resource
    }

    @Test
    public void photoPagePicksAndTakesPhotosAndCropsThemWhereTheMainScreenReadsThem() throws Exception {
        GuideActivity guide = openGuide();
        shadowOf(guide).clickMenuItem(R.id.action_done);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        guide.findViewById(R.id.person1_img).performClick();
        // no camera app: the gallery picker opens straight away
        Intent pick = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(context.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(guide).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(guide, R.id.person1_img);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        guide.findViewById(R.id.person2_img).performClick();
        guide.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1)); // "take a photo"
        Intent shot = shadowOf(guide).getNextStartedActivityForResult().intent;
        ImageIO.write(new BufferedImage(100, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(guide).receiveResult(shot, Activity.RESULT_OK, null);
        crop(guide, R.id.person2_img);

        for (String name : new String[] {MainFragment.NAME1_FILENAME, MainFragment.NAME2_FILENAME}) {
            BufferedImage stored = ImageIO.read(CacheFiles.Companion.getTempFile(context, "default" + File.separator + name, false));
            assertEquals(stored.getWidth(), stored.getHeight());
        }
        SlideMenuActivity main = openMainScreen();
        for (int id : new int[] {R.id.person1_img, R.id.person2_img}) {
            ImageView person = main.findViewById(id);
            settleUntil(() -> resId(person) == -1);
            assertEquals(-1, resId(person));
        }
    }

    @Test
    public void settingsPageSwitchesThenDoneAllOpensTheMainScreenAsFirstRun() throws Exception {
        GuideActivity guide = openGuide();
        shadowOf(guide).clickMenuItem(R.id.action_done);
        shadowOf(guide).clickMenuItem(R.id.action_done);
        LaunchScreen.settle();
        ListView rows = guide.findViewById(R.id.listview);
        rows.getChildAt(1).findViewById(R.id.left_radio).performClick();
        rows.getChildAt(2).findViewById(R.id.right_radio).performClick();
        ((BaseAdapter) rows.getAdapter()).notifyDataSetChanged(); // the choices stay when the list is drawn again
        settle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.getBoolean("keyShowOnBadge", false));
        assertFalse(prefs.getBoolean("keyShowOnNotification", true));
        assertTrue(((RadioButton) rows.getChildAt(2).findViewById(R.id.right_radio)).isChecked());

        shadowOf(guide).clickMenuItem(R.id.action_done_all);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SlideMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_first", false));
        assertTrue(guide.isFinishing());
    }
}
