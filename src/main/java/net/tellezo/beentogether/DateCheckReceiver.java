/*
 * Runs once per alarm broadcast: it posts anniversary notifications, schedules the check job, sets
 * a repeating alarm for the next day, refreshes the three home-screen widget types and starts the
 * check service. notifyAnniversaries reads the default preferences and all SpecialDateRealm
 * records. It builds one message per record that is on a yearly anniversary or a multiple of 100
 * days. The time of the last notification is kept in preferences, so a second tick on the same
 * calendar day posts nothing.
 */
package net.tellezo.beentogether;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.data.StringUtils;
import net.tellezo.beentogether.widget.BeenTogetherFullWidget;
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget;
import net.tellezo.beentogether.widget.BeenTogetherWidget;
import net.tellezo.beentogether.widget.WidgetUpdateService;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormat;

public class DateCheckReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Notifications come first, so the same-day check reads the time saved by the previous
		// tick.
		notifyAnniversaries(context, intent);
		DateCheckJobService.setJob(context);
		// reset alarm for next day...
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// set first executed at tomorrow
		Calendar calendar = Calendar.getInstance();
		// 보정값 : 자정 직후(00:01)에 시작 되도록 (야간에 폰이 멈출경우 알람이 무시가 될수 있음)
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// The time moves to 00:01:00 on the following day. For example, a tick at 15:30 on the
		// 31st gives 00:01 on the 1st of the next month, because Calendar.add rolls the month
		// over.
		calendar.set(Calendar.MINUTE, 1);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		// Request code 0 and the same explicit intent give the same PendingIntent on every tick,
		// so the cancel below removes the alarm set earlier before a new one is registered.
		PendingIntent intentChecker = PendingIntent.getBroadcast(context, 0,
				new Intent(context, DateCheckReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		if (intentChecker != null) {
			// repeat checking every half day
			alarmManager.cancel(intentChecker);
			// RTC does not wake the device, and the inexact alarm may drift. With the half-day
			// interval it fires about twice a day; the same-day guard in notifyAnniversaries keeps
			// this to one notification per day.
			alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_HALF_DAY, intentChecker);
		}

		// Widgets are refreshed on every tick, so their day counts move forward even when no
		// notification is due.
		BeenTogetherWidget.Companion.updateWidget(context);
		BeenTogetherLargeWidget.updateWidget(context);
		BeenTogetherFullWidget.updateWidget(context);

		DateCheckService.Companion.startService(context);
	}

	/**
	 * 기념일 알림을 날려줍니다.
	 */
	private void notifyAnniversaries(Context context, Intent intent) {
		// The notification setting defaults to on when the key has never been stored.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (!preferences.getBoolean("keyNotification", true))
			return;

		Date currentDate = new Date();

		// 같은날에 공지는 무시한다.
		long lastNotiDate = preferences.getLong("lastNotificationTime", 0L);
		// Skips if the last posted notification was on the same calendar day as this tick.
		Calendar lastCal = Calendar.getInstance();
		// On the first run the stored value is 0, which is a day in 1970, so the check below never
		// matches and the run goes on.
		lastCal.setTimeInMillis(lastNotiDate);
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(currentDate);
		// Year and day-of-year are compared in the device's default time zone. For example, a
		// notice at 23:50 on day 120 and a tick at 00:01 on day 121 differ, so the tick posts
		// again.
		if (lastCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
				&& lastCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR))
			return;

		Realm realm = RealmHelper.getRealm(context);
		// With no Realm, nothing is posted and the stored time is left unchanged.
		if (realm == null)
			return;
		RealmResults<SpecialDateRealm> results = realm.where(SpecialDateRealm.class).findAll();

		if (results.isEmpty()) {
			// The Realm is closed on this early return as well as at the end.
			realm.close();
			return;
		}

		// This is the suffix written after the 100-day count. The resource string is used unless
		// the custom word setting is on, and the custom value falls back to the same resource when
		// its key is missing.
		String customizeText = context.getString(R.string.days);
		boolean isCustomize = preferences.getBoolean("keyCustomizePeriodWord", false);
		if (isCustomize)
			customizeText = preferences.getString("keyDayString", context.getString(R.string.days));

		int iconRes = R.mipmap.ic_launcher;
		// Above Lollipop a status-bar drawable is used; on older versions the launcher mipmap is
		// used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
			iconRes = R.drawable.ic_stat_love_whatsapp_kakao;

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		Period period;
		boolean isUpdated = false;
		for (int i = 0; i < results.size(); i++) {
			SpecialDateRealm item = results.get(i);
			// Records without a start date are skipped, because neither count can be made for
			// them.
			if (item.getStartDate() == null)
				continue;

			String content = null;

			// The calendar period from the start date to now, also shaped by the item's
			// start-at-zero flag, feeds the yearly test below.
			period = MainFragment.Companion.periodBetween(item.getStartDate(), new Date(), item.isStartZero());
			long day = WidgetUpdateService.Companion.calculateDate(item);
			// True only on an exact yearly anniversary: zero months and days (apart from the extra
			// day added unless counting starts at zero), at least one year.
			if (period.getDays() == (item.isStartZero() ? 0 : 1) && period.getMonths() == 0 && period.getYears() != 0) {
				// The message joins the top message (or the default string), the word-based period
				// in the default locale, and the bottom message (or the default "today" string),
				// separated by spaces.
				content = StringUtils.getString(item.getTopMessage(), context.getString(R.string.been_together)) + " ";
				content += period.toString(PeriodFormat.wordBased(Locale.getDefault())) + " ";
				content += StringUtils.getString(item.getBottomMessage(), context.getString(R.string.today));
			}
			// This check runs after the yearly one and overwrites its text when both match. For
			// example, a count of 300 gives the number 300 followed directly by the suffix. A
			// count of 0 is excluded.
			if (day != 0 && day % 100 == 0) {
				content = StringUtils.getString(item.getTopMessage(), context.getString(R.string.been_together)) + " ";
				content += day + customizeText + " ";
				content += StringUtils.getString(item.getBottomMessage(), context.getString(R.string.today));
			}

			if (content != null) {
				// Every item uses request code 1 with FLAG_UPDATE_CURRENT, so all notifications
				// share one PendingIntent that opens SlideMenuActivity.
				PendingIntent openIntent = PendingIntent.getActivity(context, 1,
						new Intent(context, SlideMenuActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				Bundle bundle = new Bundle();
				bundle.putString("cause", "anni");
				// This is called before the builder, which targets the "special_noti" channel.
				SlideMenuActivity.initNotificationChannel(context);
				Notification notification = new NotificationCompat.Builder(context, "special_noti").setSmallIcon(iconRes)
						.setContentText(content)
						.setContentTitle(context.getString(R.string.been_together)).setContentIntent(openIntent)
						.setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
				.addExtras(bundle).build();

				// The tag is the item's object id and the id is always 1, so each record has its
				// own slot, and a repeat for the same record replaces the earlier notice.
				notificationManager.notify(item.getObjectId(), 1, notification);
				isUpdated = true;
			}
		}
		realm.close();

		// The time is saved only when something was posted, so a day with nothing due does not
		// stop later ticks that day from checking again.
		if (isUpdated) {
			preferences.edit()
					.putLong("lastNotificationTime", new Date().getTime())
					.apply();
		}
	}
}
