/*
 * Builds the three pages of a tutorial pager: position 0 is a date settings screen, position 1 is
 * a photo screen given an "index" argument of 3, and any other position is a settings screen. It
 * also records the fragment the pager last made primary, so callers can reach the visible page
 * through getmCurrentFragment.
 */
package net.tellezo.beentogether.guide;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class TutorialPagerAdapter extends FragmentPagerAdapter {
    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    private Fragment currentFragment;

    TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DateSettingsFragment();
            case 1:
                // The photo page receives its index through a Bundle argument rather than a
                // constructor parameter.
                TutorialPhotoFragment tutorialPhotoFragment = new TutorialPhotoFragment();
                Bundle b = new Bundle();
                b.putInt("index", 3);
                tutorialPhotoFragment.setArguments(b);
                return tutorialPhotoFragment;
            default:
                return new TutorialSettingFragment();
        }
    }

    public Fragment getmCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The field is replaced only when the primary page changes. The super call still runs
        // every time.
        if (currentFragment != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
