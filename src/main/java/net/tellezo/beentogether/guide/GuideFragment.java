/*
 * Shows one guide page with an image and text chosen by its index, plus a button that either moves
 * the pager forward or, on the last page, ends the guide. setIndex and setViewPager must be called
 * before the view is created, since onCreateView reads both fields when it builds the page.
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
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.tellezo.beentogether.R;

public class GuideFragment extends Fragment {
	int index = 0;
	ViewPager viewPager = null;
	public void setIndex(final int index){
		this.index	= index;
	}
	
	public void setViewPager(final ViewPager viewPager){
		this.viewPager	= viewPager;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View mainLayout	= inflater.inflate(R.layout.guide_view, null);
		final ImageView imgView	= (ImageView)mainLayout.findViewById(R.id.guide_img);
		// guide images and texts are consecutive resources, selected by page index
		imgView.setImageResource(2130837587 + index);
		final TextView txtView	= (TextView)mainLayout.findViewById(R.id.guide_txt);
		txtView.setText(2131558600 + index);
		
		final Button startBtn = (Button)mainLayout.findViewById(R.id.start_btn);
		Button nextView =  (Button)mainLayout.findViewById(R.id.next_txt);
		// Index 3 is the final page: only the start button shows, and it logs "Guide.Start" and
		// finishes the hosting activity.
		if(index==3){
			startBtn.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("Guide.Start");
					getActivity().finish();
				}
			});
			startBtn.setVisibility(View.VISIBLE);
			nextView.setVisibility(View.GONE);
		}
		else{
			nextView.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// If setViewPager was never called the field stays null and the next button
					// does nothing.
					if(viewPager!=null){
						// The pager target is index plus two, so for example the page with index 0
						// moves the pager to item 2.
						viewPager.setCurrentItem(index+2, true);		
					}
				}
			});			
			startBtn.setVisibility(View.GONE);
			nextView.setVisibility(View.VISIBLE);
		}
		
		return mainLayout;
	}	
}
