/*
 * A home-screen widget that shows a day count for one chosen date and builds its views directly,
 * without a queued service. Each widget id maps to a date id stored in default shared preferences
 * under "keyPref_" plus that id. WidgetSettingActivity writes these entries, onUpdate reads them,
 * and onDeleted removes them. Companion.updateWidget broadcasts an update to every placed
 * instance, which lands back in onUpdate.
 */
package net.tellezo.beentogether.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import io.realm.Realm;

import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.StartActivity;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;

public final class BeenTogetherSimpleWidget extends AppWidgetProvider {
    public static final Companion Companion = new Companion();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int i=0, c=0;
        for(i=0, c=appWidgetIds.length; i<c; i++) {
            // Drops the date choice saved for this widget id.
            editor.remove("keyPref_" + appWidgetIds[i]);
        }
        editor.apply();

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag defaults to true, so nothing is drawn until it has been explicitly stored as
        // false.
        boolean needMigrate = prefs.getBoolean("keyMigrateInternalStorage", true);
        if(needMigrate) {
            return;
        }

        DisplayUtils.create(context);

        // This Realm is held for the whole loop and closed in finally even if a lookup throws. The
        // date lookups receive the context, not this instance.
        Realm realm = RealmHelper.getRealm(context);
        try {
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.simple_widget_layout);

                //  For opening the app.
                final Intent intent = new Intent(context, StartActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final String dateId = prefs.getString("keyPref_" + appWidgetId, null);
                if (dateId != null) {
                    intent.putExtra("dateId", dateId);
                }
                // The widget id is the request code, so each instance gets its own PendingIntent.
                // With a shared code, FLAG_UPDATE_CURRENT would overwrite the dateId extra of the
                // other instances.
                views.setOnClickPendingIntent(R.id.widget_back, PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                // Negative ids skip the preference lookup. Both a missing entry and a stored id
                // whose date no longer exists fall back to the first date.
                final String displayDateId = (appWidgetId >= 0) && prefs.contains("keyPref_" + appWidgetId) ? prefs.getString("keyPref_" + appWidgetId, null) : null;
                SpecialDateRealm sd = null;
                if (displayDateId == null) {
                    sd = SpecialDateRealm.getFirstDate(context);
                } else {
                    sd = SpecialDateRealm.getDateById(context, displayDateId);
                    if (sd == null) {
                        sd = SpecialDateRealm.getFirstDate(context);
                    }
                }
                if (sd != null) {
                    final boolean showEnglish = prefs.getBoolean("keyShowEnglish",false);
                    long days = WidgetUpdateService.Companion.calculateDate(sd);
                    String displayDays = null;
                    if(showEnglish) {
                        displayDays = "days";
                    } else {
                        displayDays = context.getString(R.string.days);
                    }
                    // The custom word replaces either default only when the option is on. If
                    // "keyDayString" is absent, the default chosen above is kept.
                    if(prefs.getBoolean("keyCustomizePeriodWord", false)) {
                        displayDays = prefs.getString("keyDayString", displayDays);
                    }
                    // No separator is inserted: 100 days with the word "days" renders as
                    // "100days".
                    views.setTextViewText(R.id.widget_day, "" + days + displayDays);
                    // Opaque white (0xffffffff) is used when no colour is saved.
                    views.setTextColor(R.id.widget_day, prefs.getInt("keyWidgetDayFontColor", 0xffffffff));

                    // A widget is pushed only when a date was found, so with no dates stored it
                    // keeps whatever it showed before.
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Sends ACTION_APPWIDGET_UPDATE explicitly to this provider, carrying all of its current
         * ids. The AppWidgetProvider base class turns that broadcast into an onUpdate call.
         */
        public final void updateWidget(Context context) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClass(context, BeenTogetherSimpleWidget.class);
            intent.putExtra("appWidgetIds", widgetManager.getAppWidgetIds(new ComponentName(context, BeenTogetherSimpleWidget.class)));
            context.sendBroadcast(intent);
        }
    }
}
