/*
 * Lets the user pick a start date and whether counting starts at zero or one on the first guide
 * page, and shows the resulting day count. When the view is created it writes a record with id
 * "default" and today's date into Realm. After that, the date picker, the two radio buttons and
 * the start button each change that same managed record inside a transaction and then call
 * calculateDate to refresh the text. The Realm instance opened in onCreateView is closed in
 * onDestroyView, so the handlers expect it to be open while the view exists.
 */
package net.tellezo.beentogether.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;

import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.SpecialDateRealm;

public class GuideFirstFragment extends Fragment implements View.OnClickListener {
	TextView dayText;
	DatePicker startDatePicker;	
	Realm mRealm = null;
	/**
	 * Holds the managed copy returned by copyToRealmOrUpdate; its setters must run inside a Realm
	 * write transaction, which is why every change below is wrapped in begin and commit.
	 */
	SpecialDateRealm mDate = null;
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		mRealm = Realm.getInstance(getActivity());
		View mainLayout = inflater.inflate(R.layout.guide_first_view, null);
		// Each time the view is created the record is reset to id "default", the current date and
		// the app name as top message before it is written.
		mDate = new SpecialDateRealm();
		SpecialDateRealm.initSpecialDate(mDate, getActivity());
		mDate.setObjectId("default");
		mDate.setStartDate(new Date());
		mDate.setTopMessage(getString(R.string.app_name));
		mRealm.beginTransaction();
		// Reassigning to the managed copy makes later setters change the stored record rather than
		// the detached object built above.
		mDate	= mRealm.copyToRealmOrUpdate(mDate);
		mRealm.commitTransaction();
						
		startDatePicker = (DatePicker)mainLayout.findViewById(R.id.date_picker);					
		Calendar cal = Calendar.getInstance();		
		dayText	= (TextView)mainLayout.findViewById(R.id.day_txt);
		
		RadioButton oneButton = (RadioButton)mainLayout.findViewById(R.id.start_one);
		oneButton.setOnClickListener(this);
		RadioButton zeroButton = (RadioButton)mainLayout.findViewById(R.id.start_zero);
		zeroButton.setOnClickListener(this);
				
		startDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),			
		    	new DatePicker.OnDateChangedListener() {
		    	    @Override
		    		public void onDateChanged(final DatePicker view, final int year,
		    				final int monthOfYear, final int dayOfMonth) {
		    	    	// Skips the update once the fragment has no activity, and reopens Realm if
		    	    	// onDestroyView has already closed and cleared it.
		    	    	if(getActivity()!=null){
		    	    		if(mRealm==null){
		    	    			mRealm = Realm.getInstance(getActivity());
		    	    		}
		    	    		Calendar now		= Calendar.getInstance();
			    			Calendar cal		= Calendar.getInstance();
			    			cal.set(year, monthOfYear, dayOfMonth);
			    			
			    			// A date later than now is not stored; the picker is moved back one
			    			// year on the same month and day instead, so this branch never saves a
			    			// future date.
			    			if(cal.after(now)){
		    					view.updateDate(cal.get(Calendar.YEAR)-1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		    				}
			    			else{
			    				mRealm.beginTransaction();
					    		mDate.setStartDate(cal.getTime());
					    		mRealm.commitTransaction();	    				
			    				calculateDate();
			    			}
		    	    	}		    	    	
		    	    }
		    });
		
		Button startBtn = (Button)mainLayout.findViewById(R.id.start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Saves from the picker's current value, which clamps a future date to now, before
				// moving the pager to item 1.
				saveDate();				
				if(GuideActivity.mViewPager!=null){
					GuideActivity.mViewPager.setCurrentItem(1, true);
				}
			}
		});
		
		return mainLayout;
	}
	
	/**
	 * Closing here pairs with getInstance in onCreateView; setting the field to null lets the date
	 * listener detect the closed instance and reopen it.
	 */
	@Override
	public void onDestroyView() {
		if (mRealm != null) {
			mRealm.close();
			mRealm = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Reads the picker directly instead of relying on the last listener call, replaces a future
	 * date with the current time, then stores and displays it.
	 */
	public void saveDate(){
		if(getActivity()!=null && !isDetached()){
			Calendar cal		= Calendar.getInstance();
			Calendar now		= Calendar.getInstance();
			cal.set(startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth());
			if(cal.after(now)){
				cal = now;
			}
			
			mRealm.beginTransaction();
	    	mDate.setStartDate(cal.getTime());	    	
	    	mRealm.commitTransaction();	
			
	    	calculateDate();
		}
    }
	
	/**
	 * The count comes from MainFragment.daysBetween using the stored start date, the current time
	 * and the start-at-zero flag; nothing happens when detached or when no start date is set.
	 */
	protected void calculateDate() {
		if(getActivity()!=null && mDate.getStartDate()!=null){
			long date 	= MainFragment.daysBetween(getActivity(), mDate.getStartDate(), new Date(), mDate.isStartZero());			
	    	dayText.setText(String.valueOf(date));	    	
	    }
	}

	/**
	 * Both radio buttons share this handler; the flag is committed first so that calculateDate
	 * reads the new value from the record.
	 */
	@Override
	public void onClick(View v) {		
		if(v.getId()==R.id.start_one){
			mRealm.beginTransaction();
			mDate.setStartZero(false);
			mRealm.commitTransaction();
			calculateDate();
		}
		else if(v.getId()==R.id.start_zero){			
			mRealm.beginTransaction();
			mDate.setStartZero(true);
			mRealm.commitTransaction();
			calculateDate();
		}
	}
}
