/*
 * Connects RenewalFragment to a state-saving pager. The page count comes from
 * RenewalFragment.getCount, and each position gets a new fragment.
 */
package com.obdevan.keyboard.colorlist;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obdevan.keyboard.activity.fragment.RenewalFragment;

public class RenewalPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public RenewalPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return RenewalFragment.getCount(context);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment per position, built only from its index.
        return RenewalFragment.newInstance(position);
    }
}
