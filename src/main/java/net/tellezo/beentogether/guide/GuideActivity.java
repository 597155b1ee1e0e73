/*
 * Runs a swipeable tutorial. onCreate sets up the toolbar, removes the badge count through
 * BadgeCounter, and attaches a TutorialPagerAdapter to the ViewPager. A page listener changes the
 * action bar title and logo for each page and invalidates the options menu. onPrepareOptionsMenu
 * then shows the "next" item on every page except the last, and shows the finishing item only on
 * the last page. The finishing item asks the adapter for its current fragment and calls
 * endTutorial when that fragment is a TutorialSettingFragment.
 */
package net.tellezo.beentogether.guide;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import launcher.badge.util.BadgeCounter;

import net.tellezo.beentogether.R;

public class GuideActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate; the menu callbacks and pageNext read it afterward.
     */
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);


        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.first_guide);
        // The action bar may be null, so logo calls are guarded. The initial title and logo match
        // page 0, because onPageSelected does not fire for the page shown first.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setLogo(R.drawable.guide_date);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }

        try {
            // A failure here is caught so the guide still opens: it is printed and sent to
            // Crashlytics, and a failure while reporting is caught and printed too.
            BadgeCounter.removeCount(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        TutorialPagerAdapter tutoPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tutoPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 shows a title; the other pages get an empty title and show only
                // their logo.
                if (position == 0) {
                    setTitle(R.string.first_guide);
                } else {
                    setTitle("");
                }
                if (getSupportActionBar() != null) {
                    // Pages 0 to 2 each get their own logo; any higher position keeps the previous
                    // logo.
                    switch (position) {
                        case 0:
                            getSupportActionBar().setLogo(R.drawable.guide_date);
                            break;
                        case 1:
                            getSupportActionBar().setLogo(R.drawable.guide_photo);
                            break;
                        case 2:
                            getSupportActionBar().setLogo(R.drawable.guide_heart);
                            break;
                    }
                }
                // Makes onPrepareOptionsMenu run again so the next and finish items follow the new
                // page.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tutoPagerAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_guide, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_done moves forward one page with animation; onPrepareOptionsMenu hides it on the
        // last page.
        if (item.getItemId() == R.id.action_done) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else if (item.getItemId() == R.id.action_done_all) {

            // The finish action does something only when the adapter reports a
            // TutorialSettingFragment as current.
            TutorialPagerAdapter pagerAdapter = (TutorialPagerAdapter) viewPager.getAdapter();
            if (pagerAdapter != null) {
                Fragment currentFragment = pagerAdapter.getmCurrentFragment();
                if (currentFragment instanceof TutorialSettingFragment) {
                    TutorialSettingFragment settingFragment = (TutorialSettingFragment) currentFragment;
                    settingFragment.endTutorial();
                }
            }
        }

        // Both actions fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Needs the adapter set in onCreate. Example: with a count of 3, index 2 is last, so
        // action_done is hidden and action_done_all is shown; indexes 0 and 1 get the reverse.
        if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1)) {
            menu.findItem(R.id.action_done).setVisible(false);
            menu.findItem(R.id.action_done_all).setVisible(true);
        } else {
            menu.findItem(R.id.action_done).setVisible(true);
            menu.findItem(R.id.action_done_all).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Does the same forward step as action_done, for callers outside the menu.
     */
    public void pageNext() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }


}
