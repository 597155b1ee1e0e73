/*
 * Computes the date that lies a given number of days after a stored start date. onCreateView wires
 * two radio buttons for counting from day 0 or day 1, a date picker for the start date and a
 * number field, each of which calls updateResult to add the days and show the formatted date.
 * onResume fills the start date from the first stored special date and pre-fills the number with
 * the days elapsed until today. onResume then loads a locale-dependent font on a worker thread and
 * applies it on the UI thread. The Realm opened in onCreateView is closed in onDestroyView.
 */
package net.tellezo.beentogether;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.data.StringUtils;
import net.tellezo.beentogether.theme.ThemeLayouter;

import org.joda.time.DateTime;

public class CalculateFragment extends Fragment {

	EditText fromDateInput;
	AppCompatEditText numberInput;
	/**
	 * Null until loaded in onResume or picked; updateResult does nothing while it is null.
	 */
	Date startDate = null;
	Bitmap backgroundBitmap = null;
	TextView resultText;
	SpecialDateRealm specialDate = null;
	/**
	 * False counts the start day as day 1, which updateResult applies as a one-day shift back:
	 * start Jan 1, 2023 and 100 days gives Apr 10 (Jan 1 - 1 + 100); true gives Apr 11.
	 */
	boolean startZero = false;

	DateFormat dateFormat;

	Realm realm;

	FirebaseAnalytics analytics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		realm = RealmHelper.getRealm(getContext());
		analytics = FirebaseAnalytics.getInstance(getContext());

		specialDate = SpecialDateRealm.getFirstDate(getActivity());
		View mainLayout = inflater.inflate(R.layout.activity_calculate, null);

		RadioButton startOne = (RadioButton)mainLayout.findViewById(R.id.start_one);
		startOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startZero = false;
				updateResult();
			}
		});

		// The local name shadows the field, so the field is reached through
		// CalculateFragment.this.
		RadioButton startZero = (RadioButton)mainLayout.findViewById(R.id.start_zero);
		startZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CalculateFragment.this.startZero = true;
				updateResult();
			}
		});

		fromDateInput = (EditText) mainLayout.findViewById(R.id.from_date);
		fromDateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Calendar cal = MainFragment.Companion.getDatePart(startDate);
				DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						// The month arrives zero-based from the picker, the same convention
						// GregorianCalendar uses.
						Calendar selected = new GregorianCalendar(year, month, dayOfMonth);
						startDate = selected.getTime();
						fromDateInput.setText(dateFormat.format(startDate));
						updateResult();
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

				datePicker.getDatePicker().setCalendarViewShown(false);
				datePicker.getDatePicker().setSpinnersShown(true);
				datePicker.show();
			}
		});

		numberInput = (AppCompatEditText) mainLayout.findViewById(R.id.num_text);
		resultText = (TextView) mainLayout.findViewById(R.id.result_text);
		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				Bundle analyticsBundle = new Bundle();
				analyticsBundle.putString("screen", "calculate");
				analyticsBundle.putString("action", "calculate");
				analyticsBundle.putString("value", editable.toString());
				analytics.logEvent("ui", analyticsBundle);
				updateResult();
			}
		});

		// Created here because onResume and the date-picker callback both format with it.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		String theme = "BeenTogether 2015";
		if (specialDate != null) {
			theme = StringUtils.getString(specialDate.getSelectedTheme(), "BeenTogether 2015");
		}
		String themePath = null;
		// Only themes outside the built-in names get a cache directory path; for built-in themes
		// themePath stays null.
		if (!theme.equals("Default Theme") && !theme.equals("Clean Theme") && !theme.contains("BeenTogether 20")) {
			File themeDirectory = CacheFiles.Companion.getTempDir(getActivity(), "theme/" + theme);
			if (themeDirectory != null)
				themePath = themeDirectory.getAbsolutePath();
		}

		ImageView backgroundImageView = (ImageView)mainLayout.findViewById(R.id.background);

		if (specialDate != null)
			ThemeLayouter.INSTANCE.getBackground(this, backgroundImageView, specialDate.getObjectId(), themePath);

		return mainLayout;
	}

	@Override
	public void onDestroyView() {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (realm != null) {
			realm.close();
			realm = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without a stored date the number field keeps whatever it held and no result is computed.
		if (specialDate == null || specialDate.getStartDate() == null) {
			fromDateInput.setText("");
			resultText.setText(R.string.undefined_date);
		} else {
			startDate = specialDate.getStartDate();
			fromDateInput.setText(dateFormat.format(startDate));
			long days = MainFragment.Companion.daysBetween(startDate, new Date(), startZero);
			// This setText already triggers updateResult through the TextWatcher; the explicit
			// call below repeats it.
			numberInput.setText(days + "");
			updateResult();
		}
		// Japanese and Chinese locales get one font asset, every other language the other; any
		// exception, including getActivity() returning null once the fragment is detached, is
		// swallowed and the default font stays.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Typeface font;
					if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.JAPAN.getLanguage()) ||
							Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
						font = Typeface.createFromAsset(getActivity().getAssets(), "HuiFont.ttf");
					} else {
						font = Typeface.createFromAsset(getActivity().getAssets(), "NanumPen.ttf");
					}
					final Typeface typeface = font;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fromDateInput.setTypeface(typeface);
							resultText.setTypeface(typeface);
							// The checks are nested, so start_prefix is styled only when to_date
							// exists and start_postfix only when both do.
							if (getView() != null && getView().findViewById(R.id.to_date) != null) {
								((TextView) getView().findViewById(R.id.to_date)).setTypeface(typeface);
								if (getView() != null && getView().findViewById(R.id.start_prefix) != null) {
									((TextView) getView().findViewById(R.id.start_prefix)).setTypeface(typeface);
									if (getView() != null && getView().findViewById(R.id.start_postfix) != null) {
										((TextView) getView().findViewById(R.id.start_postfix)).setTypeface(typeface);
									}
								}
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void updateResult() {
		if (startDate == null || numberInput == null || TextUtils.isEmpty(numberInput.getText().toString())) {
			return;
		}
		Calendar startCal = MainFragment.Companion.getDatePart(startDate);
		int start = 0;
		if (startZero)
			start = 0;
		else
			start = -1;
		// Non-digits are stripped, so "1,000" becomes "1000"; input with no digits leaves an empty
		// string whose parse fails and returns.
		String dateNumText = numberInput.getText().toString().replaceAll("\\D+","");
		if (!TextUtils.isDigitsOnly(dateNumText)) {
			return;
		}
		long daysToAdd = 0;
		try {
			// A value too large for a long throws here and leaves the previous result shown.
			daysToAdd = Long.parseLong(dateNumText);
		} catch (Exception e) {
			return;
		}
		DateTime resultDate = new DateTime(startCal);
		try {
			resultDate = resultDate.plusDays(start);
			// plusDays takes an int, so larger counts are added in chunks: 2147483648 adds
			// 2147483646 once, then the remaining 2.
			if (daysToAdd >= Integer.MAX_VALUE) {
				while(daysToAdd > Integer.MAX_VALUE - 1) {
					resultDate = resultDate.plusDays(Integer.MAX_VALUE - 1);
					daysToAdd -= Integer.MAX_VALUE - 1;
				}
				resultDate = resultDate.plusDays((int)daysToAdd);
			} else {
				resultDate = resultDate.plusDays((int)daysToAdd);
			}
		} catch (Exception e) {
			// Any date-arithmetic failure, such as leaving the supported range, shows this alert
			// and keeps the previous result text.
			new AlertDialog.Builder(getActivity())
					.setMessage("This operation is not supported!")
					.setPositiveButton(R.string.ok, null)
					.create()
					.show();
			return;
		}
		resultText.setText(dateFormat.format(resultDate.toDate()));
	}
}
