/*
 * Inflates a tutorial page whose next button jumps the pager two pages past the stored position
 * with smooth scrolling. The pager and position fields are assigned from outside this class, and
 * position starts at 0.
 */
package net.tellezo.beentogether.guide;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import net.tellezo.beentogether.R;

public class TutorialFragment extends Fragment
{
    ViewPager pager;
    int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mainLayout = inflater.inflate(R.layout.tutorial_view, null);

        ImageView imgView = (ImageView) mainLayout.findViewById(R.id.guide_img);
        Button nextBtn = (Button) mainLayout.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While no pager has been assigned, a click does nothing.
                if (pager != null)
                {
                    // With position 0 this targets item 2; ViewPager clamps targets past the last
                    // page.
                    pager.setCurrentItem(position + 2, true);
                }
            }
        });

        return mainLayout;
    }
}
