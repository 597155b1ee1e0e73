/*
 * Settings screen that extends the shared settings base with event features, gated on
 * Unzipper.isEnabled() and on the current date. toDateCode turns each date into an integer code,
 * so the popup, the push scheduling and the two period checks all reduce to integer comparisons
 * against fixed cutoff strings. setupPreferences attaches listeners to the event preferences,
 * retitles or removes the event entry depending on the active period, and removes whole categories
 * when Unzipper is disabled. The listeners call back into showInstallDialog and showSnsDialog and
 * read the context field that onCreate assigns.
 */
package com.lantatix.milkdropskbd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ContextThemeWrapper;

import com.lantatix.ddaykbd.SettingActivityCommon;
import com.obdevan.keyboard.util.ResourceLoader;
import com.lantatix.ddaykbd.util.Unzipper;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 키보드 옵션 설정 화면
 * Setting screen activity
 *
 */
public class SettingActivity extends SettingActivityCommon {
	/**
	 * 이벤트 응모 페이지 주소
	 * Event URL
	 */
	private final String entryUrl = "https://forms.example/event-entry";
	
	
	/**
	 * 이벤트 당첨자 발표 주소
	 * Winner URL
	 */
	private final String winnerUrl = "https://forms.example/event-winner";
	
	/**
	 * 날자 형식 (yyyy-MM-dd)
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	
	/**
	 * 이벤트 기간 확인용으로 설정된 날자를 정수값으로 변환
	 * convert setting date to integer
	 * @param dateStr
	 * @return (year - 2016) * 65536 + month * 256 + day, -1 if invalid
	 */
	public static int toDateCode(String dateStr){
		// -1 is the failure result. It stays when the string does not split into three parts, the
		// year is below the base, the month or day is out of range, or parsing throws; a null
		// argument also throws and ends here.
		int dateCode = -1;

		try {
			String[] dateStrArray = dateStr.split("-");
			if(dateStrArray.length == 3){
				int baseYear = 2016;
				int year = Integer.valueOf(dateStrArray[0]) - baseYear;
				// A year before the base would give a negative offset, so such input keeps -1.
				if(year >= 0){
					int month = Integer.valueOf(dateStrArray[1]);
					int day = Integer.valueOf(dateStrArray[2]);

					if (month >= 1 && month <= 12 && day >= 1 && day <= 31) {
						// Puts the year offset from bit 16 up, the month in bits 8 to 15 and the
						// day in bits 0 to 7, so codes order like calendar dates. For example,
						// offset 1, month 2, day 15 gives 65536 + 512 + 15 = 66063. The day is
						// only bounded by 31, not by the length of the month.
						dateCode = (year << 16) + (month << 8) + day;
					}
				}
			}

		}catch (Exception e){
			// Parse failures are only printed; the caller sees -1.
			e.printStackTrace();
		}

		return dateCode;
	}

	/**
	 * 이벤트 수신, 당첨자 발표 안내창 표시
	 * @param activity
     */
	public static void showEventDialog(Activity activity){
		// Any exception from the date checks, the config lookup or showing the dialog is caught
		// and printed, so the calling activity is never interrupted.
		try {
			if(Unzipper.isEnabled()){
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN) ;
				String dateStr = format.format(date) ;
				int currDate = toDateCode(dateStr);
				int periodDate = toDateCode("2017-01-31"); //이벤트 기간
				// The cutoff is inclusive, so the popup can still appear on the cutoff day itself.
				if(periodDate >= currDate){ //현재 날자가 이벤트 기간 체크

					KeyboardConfig keyboardOptions = KeyboardConfig.getInstance(activity);

					// The flag read here is the one DenyTodayListener writes through
					// setPopupDenied, so ticking the checkbox suppresses the popup for as long as
					// this reports true.
					if(!keyboardOptions.isPopupDeniedToday()){ //오늘 그만보기를 선택했는지 확인

						EventDialog eventDialog = new EventDialog(activity);
						eventDialog.show();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 설정창 시작 함수
	 * @param context context
     */
	public static void start(Context context){
		// The explicit class targets this activity directly. NEW_TASK lets a non-activity context
		// start it, and SINGLE_TOP reuses an instance already on top instead of stacking a new
		// one.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context.getApplicationContext(), SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	/**
	 * Schedule alarm for event alarm
	 * @param context
	 * @param requestId
     * @param triggerAtMillis
     */
	@SuppressLint("NewApi")
	private static void scheduleAlarm(Context context, int requestId, long triggerAtMillis) {
		Calendar calendar = Calendar.getInstance();
		// Alarms whose trigger time has already passed are skipped, so calling this again later
		// only arms the ones still in the future.
		if (calendar.getTimeInMillis() <= triggerAtMillis) {
			Intent intent = new Intent(context, EventPushReceiver.class);
			intent.setAction("com.tellezo.keyboard.ACTION_EVENT");
			// The request id keeps each alarm as its own PendingIntent. Reusing an id with this
			// same intent would replace the earlier alarm instead of adding a new one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);

			// setExact is available from KitKat on, where plain set may be deferred and batched.
			// On older releases set already fires at the given time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
			}
		}
	}

	/**
	 *
	 * 이벤트 언급 앱 푸쉬 발송 설정
     */
	public static void scheduleEvents(Context context){
		try {
			if(Unzipper.isEnabled()){
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN) ;
				String dateStr = format.format(date) ;
				int currDate = toDateCode(dateStr);
				int periodDate = toDateCode("2017-02-15"); //이벤트 기간
				// The comparison is strict, unlike the popup check, so nothing is scheduled on the
				// cutoff day itself.
				if(periodDate > currDate){ //현재 날자가 2017-02-15 이후이면 동작하지 않음.

					// Year, minute and second are set once here and carry over to every alarm.
					// Each later block only changes the month, day and hour.
					Calendar eventCalendar = Calendar.getInstance();
					eventCalendar.set(Calendar.YEAR, 2017);
					eventCalendar.set(Calendar.MINUTE, 0);
					eventCalendar.set(Calendar.SECOND, 0);

					eventCalendar.set(Calendar.MONTH, Calendar.JANUARY);
					eventCalendar.set(Calendar.DAY_OF_MONTH, 16);
					eventCalendar.set(Calendar.HOUR_OF_DAY, 11);
					scheduleAlarm(context, 0, eventCalendar.getTimeInMillis());

					eventCalendar.set(Calendar.DAY_OF_MONTH, 24);
					eventCalendar.set(Calendar.HOUR_OF_DAY, 16);
					scheduleAlarm(context, 1, eventCalendar.getTimeInMillis());

					eventCalendar.set(Calendar.DAY_OF_MONTH, 29);
					eventCalendar.set(Calendar.HOUR_OF_DAY, 20);
					scheduleAlarm(context, 2, eventCalendar.getTimeInMillis());

					// Calendar resolves its fields only when getTimeInMillis is read. Switching
					// the month while the day still holds the previous value is therefore
					// harmless, because the day is reset before the read.
					eventCalendar.set(Calendar.MONTH, Calendar.FEBRUARY);
					eventCalendar.set(Calendar.DAY_OF_MONTH, 7);
					eventCalendar.set(Calendar.HOUR_OF_DAY, 11);
					scheduleAlarm(context, 3, eventCalendar.getTimeInMillis());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 이벤트 응모 기간 체크
	 * Check event period
	 * @return true if period
	 */
	public static boolean isEntryPeriod(){
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN) ;
		String dateStr = format.format(date) ;
		int currDate = toDateCode(dateStr);
		int entryDate = toDateCode("2017-01-14"); //이벤트 시작 기간
		int periodDate = toDateCode("2017-01-31"); //이벤트 종료 기간
		// Both bounds are inclusive. A current code of -1 falls below the start and yields false.
		if(!(entryDate <= currDate && periodDate >= currDate)){ //현재 날자가 이벤트 기간에 있는지 체크
			return false;
		}
		return true;
	}

	/**
	 * 이벤트 당첨자 발표 기간 체크
	 * Check winner notice period
	 * @return true if period
	 */
	public static boolean isWinnerPeriod(){
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN) ;
		String dateStr = format.format(date) ;
		int currDate = toDateCode(dateStr);
		int winDate = toDateCode("2017-02-07"); //발표 시작 기간
		int periodDate = toDateCode("2017-02-14"); //발표 종료 기간
		// This is the same inclusive window test as isEntryPeriod, using the announcement bounds.
		// The two windows do not overlap, so setupPreferences never gets both flags set to true.
		if(!(winDate <= currDate && periodDate >= currDate)){ //현재 날자가 발표 기간에 있는지 체크
			return false;
		}
		return true;
	}

	/** 설치 확인 다이얼로그 표시 */
	final void showInstallDialog(){
		// The wrapper applies the Holo light dialog theme to the builder, independent of the
		// activity's own theme.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wrapper);

		// Only a positive button is set, so closing the alert any other way skips installation.
		alertDialogBuilder
				.setMessage("사랑한지 키보드를 사용하시면 이벤트를 확인할 수 있습니다.")
				.setTitle("이벤트 안내")
				.setPositiveButton("사랑한지 키보드 사용하기", new InstallDialogListener(this));

		AlertDialog alertDialog = alertDialogBuilder.show();
	}

	/** 소개 확인 다이얼로그 표시 */
	final void showSnsDialog(){
		ContextThemeWrapper wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wrapper);

		// The positive button hands off to SnsDialogListener, which opens the entry page through
		// Unzipper.openUrl.
		alertDialogBuilder
				.setMessage("SNS와 블로그로 사랑한지 키보드를 소개해 주세요!\n소개 후 응모하면 이벤트 당첨 확률이 올라갑니다!")
				.setTitle("사랑한지키보드 발렌타인데이 이벤트")
				.setPositiveButton("이벤트 응모하기", new SnsDialogListener(this));

		AlertDialog alertDialog = alertDialogBuilder.show();
	}

	@Override
	public void setupPreferences() {
		// The base setup runs before the key lookups below, which search the resulting preference
		// screen.
		super.setupPreferences();

		PreferenceScreen onlyPre = getPreferenceScreen();
		PreferenceScreen eventSettingPreference = (PreferenceScreen)onlyPre.findPreference("ddkbd_option_dday_setting");
		// A lookup returns null when the screen has no entry with that key, so each listener is
		// attached only if its entry is found.
		if(eventSettingPreference != null){
			eventSettingPreference.setOnPreferenceClickListener(new EventSettingClickListener(this));
		}

		eventSettingPreference = (PreferenceScreen)onlyPre.findPreference("ddkbd_option_dday_setting_method");
		if(eventSettingPreference != null){
			eventSettingPreference.setOnPreferenceClickListener(new EventMethodClickListener(this));
		}

		// The event entry is configured only while Unzipper is enabled. Its title is looked up by
		// name in the string resources, and the entry title is preferred when the entry period is
		// active.
		PreferenceScreen eventPreference = (PreferenceScreen)onlyPre.findPreference("ddkbd_option_event");
		if(eventPreference != null && Unzipper.isEnabled()){

			boolean isEntryPeriod = isEntryPeriod();
			boolean isWinnerPeriod = isWinnerPeriod();

			if(isEntryPeriod || isWinnerPeriod){
				ResourceLoader resourceHelper = ResourceLoader.createInstance(this);
				if(isEntryPeriod){
					eventPreference.setTitle(resourceHelper.getString("ddkbd_option_event_title_entry"));
				}else{
					eventPreference.setTitle(resourceHelper.getString("ddkbd_option_event_title_winner"));
				}

				// The flags are captured now, so a screen left open across a period boundary keeps
				// the behaviour decided at setup.
				eventPreference.setOnPreferenceClickListener(new EventPreferenceClickListener(this, isEntryPeriod, isWinnerPeriod));
			}else{
				// Outside both periods the event entry is removed from the info category. If that
				// category is not found, the entry stays visible with no click listener.
				PreferenceCategory infoCategory = (PreferenceCategory)onlyPre.findPreference("ddkbd_option_category_info_setting");
				if(infoCategory != null){
					infoCategory.removePreference(eventPreference);
				}
			}
		}
		//Unzipper가 enable설정되어있지 않은 경우 프리퍼런스 제거.
		if(!Unzipper.isEnabled()){
			// The keyboard-kind and other-setting categories are removed from the root screen as a
			// whole.
			Preference preferenceKeybdKind = onlyPre.findPreference("ddkbd_option_category_keyboard_kind");
			if(preferenceKeybdKind != null){
				onlyPre.removePreference(preferenceKeybdKind);
			}

			Preference preferenceOrtherSetting = onlyPre.findPreference("ddkbd_option_category_other_setting");
			if(preferenceOrtherSetting != null){
				onlyPre.removePreference(preferenceOrtherSetting);
			}

			// This is needed because the earlier block is skipped when Unzipper is disabled, which
			// would otherwise leave the event entry untouched.
			if(eventPreference != null){
				PreferenceCategory infoCategory = (PreferenceCategory)onlyPre.findPreference("ddkbd_option_category_info_setting");
				if(infoCategory != null){
					infoCategory.removePreference(eventPreference);
				}
			}
		}
	}

	/**
	 * Assigned in onCreate and read by the listeners to reach the keyboard singletons. It is null
	 * until onCreate runs.
	 */
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
	}

}
