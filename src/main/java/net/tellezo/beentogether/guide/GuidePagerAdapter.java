/*
 * Serves a pager its pages from a fragment list filled through addFragment; getItem and getCount
 * read that list, so page order is insertion order.
 */
package net.tellezo.beentogether.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class GuidePagerAdapter extends FragmentStatePagerAdapter
{
    ArrayList<Fragment> fragments = new ArrayList<Fragment>() ;

    public GuidePagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int i)
    {
        // Index i must be below the list size, or ArrayList.get throws.
        return fragments.get(i);

    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    public void addFragment(Fragment fragment)
    {
        fragments.add(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return super.getPageTitle(position);
    }
}
