package com.obdevan.keyboard.activity.view.infiniteviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter whose pages repeat without end: pager position p shows item p % getItemCount().
 * Subclasses supply the items; the pager starts in the middle of the range so it can be swiped
 * both ways.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {
    static final int LOOP_COUNT = 1000;

    public abstract int getItemCount();

    public abstract View getView(int position, View reuse, ViewGroup container);

    /**
     * A single item does not loop.
     */
    @Override
    public int getCount() {
        int count = getItemCount();
        return count > 1 ? count * LOOP_COUNT : count;
    }

    int getStartPosition() {
        int count = getItemCount();
        return count > 1 ? count * (LOOP_COUNT / 2) : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position % getItemCount(), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, since the item at a position may have changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
