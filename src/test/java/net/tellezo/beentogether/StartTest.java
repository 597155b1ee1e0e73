package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.realm.Realm;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.guide.DateSettingsFragment;
import net.tellezo.beentogether.guide.GuideActivity;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher on a fresh install, then again: the guide first, the main screen's day count after. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallOpensTheGuideThenTheMainScreenCountsTheDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LaunchScreen.startProviders(context);

        Intent next = launch(context);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        Realm realm = RealmHelper.getRealm(context);
        SpecialDateRealm date = realm.where(SpecialDateRealm.class).findFirst();
        assertEquals("default", date.getObjectId());
        assertEquals(1, realm.where(SpecialDateRealm.class).count());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(guide.getSupportFragmentManager().getFragments().get(0) instanceof DateSettingsFragment);

        next = launch(context);
        assertEquals(SlideMenuActivity.class.getName(), next.getComponent().getClassName());
        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class, next).setup().get();
        LaunchScreen.settle();
        TextView day = main.findViewById(R.id.day_txt);
        assertNotNull(day);
        // started today, counting from day 1
        assertEquals("1" + context.getString(R.string.days), day.getText().toString());
        realm.close();
    }

    static Intent launch(Context context) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        LaunchScreen.settle();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }
}
