package net.tellezo.beentogether.widget;

import static net.tellezo.beentogether.DateCheckTest.anniversary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.xmlpull.v1.XmlPullParser;

/** The four widgets as the launcher places and updates them and as the app refreshes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWorkQueue.class)
public class WidgetTest {
    /** JobScheduler that also keeps the work JobIntentService enqueues, for the test to run as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowWorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[] {job.getService(), item.getIntent()});
            return super.enqueue(job, item);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private int lastId;

    @Before
    public void setUp() {
        ShadowWorkQueue.work.clear();
        // Robolectric hands an explicit broadcast to every receiver whose filter holds its action, a device only to
        // the named component: the providers are registered again without filters, so each reaches its own only
        shadowOf(app).clearRegisteredReceivers();
        for (AppWidgetProvider provider : new AppWidgetProvider[] {new BeenTogetherWidget(), new BeenTogetherSimpleWidget(),
                new BeenTogetherLargeWidget(), new BeenTogetherFullWidget()}) {
            app.registerReceiver(provider, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        }
        prefs.edit().putBoolean("keyMigrateInternalStorage", false).putBoolean("keySystemFontWidget", true).apply();
    }

    /** Places a widget as a launcher does: the provider info read from the manifest's meta-data as the system reads it, then an id bound to it. */
    private AppWidgetProviderInfo place(Class<?> provider) throws Exception {
        String ns = "http://schemas.android.com/apk/res/android";
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(info.provider, PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlPullParser.START_TAG) ;
        TypedArray attrs = app.getResources().obtainAttributes(xml, new int[] {android.R.attr.initialLayout});
        info.initialLayout = attrs.getResourceId(0, 0);
        info.configure = new ComponentName(app.getPackageName(), xml.getAttributeValue(ns, "configure"));
        ShadowAppWidgetManager widgets = shadowOf(manager);
        widgets.addInstalledProvider(info);
        widgets.bindAppWidgetId(++lastId, info.provider);
        return info;
    }

    /** Opens the configure screen of the widget placed last, as the launcher does once it is placed. */
    private Activity configure(AppWidgetProviderInfo info) {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, lastId);
        return Robolectric.buildActivity(WidgetSettingActivity.class, configure).setup().get();
    }

    /** Runs the enqueued JobIntentService work as the system does: the service created, each work item handled off the main thread. */
    private void runJobs() throws Exception {
        for (Object[] item : ShadowWorkQueue.work) {
            Class<?> cls = Class.forName(((ComponentName) item[0]).getClassName());
            Object service = Robolectric.buildService(cls.asSubclass(android.app.Service.class)).create().get();
            Method handle = cls.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            Executors.newSingleThreadExecutor().submit(() -> handle.invoke(service, item[1])).get();
        }
        ShadowWorkQueue.work.clear();
        LaunchScreen.settle();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void configureActivityChoosesTheAnniversaryTheSmallWidgetShows() throws Exception {
        anniversary(app, "First", 0, 9, false, false, 0);
        String second = anniversary(app, "Second", 0, 41, false, false, 1);
        AppWidgetProviderInfo info = place(BeenTogetherWidget.class);
        assertEquals(R.layout.widget_layout, info.initialLayout);

        Activity settings = configure(info);
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();

        assertEquals(second, prefs.getString("keyPref_" + lastId, null));
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        runJobs();
        assertEquals("42days", text(lastId, R.id.widget_day));
        assertEquals(app.getString(R.string.person1), text(lastId, R.id.person1_name));
        shadowOf(manager).getViewFor(lastId).performClick();
        assertEquals(second, shadowOf(app).getNextStartedActivity().getStringExtra("dateId"));

        // then the launcher's update: the provider draws it at once and queues the same drawing again
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {lastId});
        app.sendBroadcast(update);
        LaunchScreen.settle();
        assertEquals("42days", text(lastId, R.id.widget_day));
        assertEquals(WidgetUpdateService.class.getName(), ((ComponentName) ShadowWorkQueue.work.get(0)[0]).getClassName());

        // a second small widget on the other anniversary: each opens its own
        int before = lastId;
        ((RecyclerView) configure(place(BeenTogetherWidget.class)).findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        runJobs();
        shadowOf(manager).getViewFor(before).performClick();
        assertEquals(second, shadowOf(app).getNextStartedActivity().getStringExtra("dateId"));
    }

    @Test
    public void configureActivityHandsTheLargeAndFullWidgetsToTheirOwnServices() throws Exception {
        anniversary(app, "First", 0, 9, false, false, 0);
        String second = anniversary(app, "Second", 0, 41, false, false, 1);
        Realm realm = RealmHelper.getRealm(app);
        realm.executeTransaction(r -> r.where(SpecialDateRealm.class).equalTo("objectId", second).findFirst().setBottomMessage("Forever"));
        realm.close();
        Class<?>[][] kinds = {{BeenTogetherLargeWidget.class, LargeWidgetUpdateService.class}, {BeenTogetherFullWidget.class, FullWidgetUpdateService.class}};
        for (Class<?>[] kind : kinds) {
            ShadowWorkQueue.work.clear();
            AppWidgetProviderInfo info = place(kind[0]);
            ((RecyclerView) configure(info).findViewById(R.id.recyclerview)).getChildAt(1).performClick();
            assertEquals(kind[1].getName(), ((ComponentName) ShadowWorkQueue.work.get(0)[0]).getClassName());
            runJobs();
            assertEquals("42days", text(lastId, R.id.widget_day));
        }
        assertEquals("", text(lastId - 1, R.id.been_txt));
        assertEquals("Second", text(lastId, R.id.been_txt));
        assertEquals("Forever", text(lastId, R.id.today_txt));
    }

    @Test
    public void appRefreshesEveryWidgetAndTheLauncherBadge() throws Exception {
        prefs.edit().putBoolean("keyShowOnBadge", true).putInt("keyBadgeWorkaround", 1).apply();
        anniversary(app, "Us", 0, 364, false, false, 0);
        String other = anniversary(app, "Them", 0, 99, false, false, 1);
        place(BeenTogetherSimpleWidget.class);
        int simple = lastId;
        AppWidgetProviderInfo largeInfo = place(BeenTogetherLargeWidget.class);
        int large = lastId;
        prefs.edit().putString("keyPref_" + large, other).apply();
        AppWidgetProviderInfo fullInfo = place(BeenTogetherFullWidget.class);
        int full = lastId;
        assertEquals(R.layout.large_widget_layout, largeInfo.initialLayout);
        assertEquals(R.layout.full_widget_layout, fullInfo.initialLayout);
        try (FileOutputStream photo = new FileOutputStream(CacheFiles.Companion.getTempFile(app, other + "/person1.dat", true))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        BeenTogetherWidget.updateWidget(app);
        BeenTogetherLargeWidget.updateWidget(app);
        BeenTogetherFullWidget.updateWidget(app);
        LaunchScreen.settle();
        assertEquals("365days", text(simple, R.id.widget_day));
        assertEquals("100days", text(large, R.id.widget_day));
        assertEquals("Us", text(full, R.id.been_txt));
        int badge = -1;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent.getIntExtra("badge_count", -1);
        }
        assertEquals(65, badge);

        runJobs();
        View largeView = shadowOf(manager).getViewFor(large);
        assertEquals("100days", text(large, R.id.widget_day));
        assertEquals(View.VISIBLE, largeView.findViewById(R.id.widget_layout_1).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) largeView.findViewById(R.id.person1_img)).getDrawable()).getBitmap());
        assertEquals(View.GONE, shadowOf(manager).getViewFor(full).findViewById(R.id.widget_layout_1).getVisibility());
        assertEquals("Today", text(full, R.id.today_txt));
    }

    @Test
    public void simpleWidgetTakesTheOnlyAnniversaryFallsBackWhenItIsGoneAndForgetsItWhenRemoved() throws Exception {
        prefs.edit().remove("keySystemFontWidget").apply();
        String only = anniversary(app, "Only", 0, 6, false, false, 0);
        AppWidgetProviderInfo info = place(BeenTogetherSimpleWidget.class);
        int simple = lastId;
        Activity settings = configure(info);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(only, prefs.getString("keyPref_" + simple, null));
        LaunchScreen.settle();
        assertEquals("7days", text(simple, R.id.widget_day));

        anniversary(app, "Next", 0, 2, false, false, 1);
        Realm realm = RealmHelper.getRealm(app);
        realm.executeTransaction(r -> r.where(SpecialDateRealm.class).equalTo("objectId", only).findFirst().deleteFromRealm());
        realm.close();
        place(BeenTogetherWidget.class);
        BeenTogetherWidget.updateWidget(app);
        LaunchScreen.settle();
        assertEquals("3days", text(simple, R.id.widget_day));
        // the small widget's default layout: its texts drawn as pictures
        assertNotNull(((BitmapDrawable) ((ImageView) shadowOf(manager).getViewFor(lastId).findViewById(R.id.widget_day)).getDrawable()).getBitmap());

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, simple));
        LaunchScreen.settle();
        assertFalse(prefs.contains("keyPref_" + simple));
    }
}
