/*
 * The main widget provider. Every update queues WidgetUpdateService with the widget ids, and on
 * Android O and later the views are also built here immediately at SMALL size. Per-widget date
 * choices live in default shared preferences under "keyPref_" plus the widget id and are removed
 * on delete. Companion.updateWidget refreshes the simple widget, sets or clears the launcher badge
 * with the first date's day count, then broadcasts an update to every instance of this provider,
 * which re-enters onUpdate.
 */
package net.tellezo.beentogether.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.StartActivity;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;

public final class BeenTogetherWidget extends AppWidgetProvider {
    public static final Companion Companion = new Companion();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int i=0, c=0;
        for(i=0, c=appWidgetIds.length; i<c; i++) {
            // Removes the date choice that WidgetSettingActivity saved for this widget id.
            editor.remove("keyPref_" + appWidgetIds[i]);
        }
        editor.apply();

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Intent updateService = new Intent(context, WidgetUpdateService.class);
        // The whole id array goes under "widgetids", the same key the large and full services
        // read.
        updateService.putExtra("widgetids", appWidgetIds);
        WidgetUpdateService.Companion.enqueueWork(context, updateService);

        // Below O, only the queued service draws these widgets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean needMigrate = prefs.getBoolean("keyMigrateInternalStorage", true);
            // The migration flag defaults to true, so direct drawing waits until it is stored as
            // false. The service job above is queued in either case.
            if(needMigrate) {
                return;
            }
            boolean useSystemFont = prefs.getBoolean("keySystemFontWidget", false);

            DisplayUtils.create(context);

            Realm realm = RealmHelper.getRealm(context);
            try {
                for (int appWidgetId : appWidgetIds) {
                    // The system-font preference picks the text layout instead. Both layouts must
                    // provide widget_back for the click target.
                    RemoteViews views = new RemoteViews(context.getPackageName(), useSystemFont ? R.layout.widget_text_layout : R.layout.widget_layout);

                    //  For opening the app.
                    final Intent intent = new Intent(context, StartActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final String dateId = prefs.getString("keyPref_" + appWidgetId, null);
                    if (dateId != null) {
                        intent.putExtra("dateId", dateId);
                    }
                    // The per-widget request code keeps each instance's dateId extra separate
                    // under FLAG_UPDATE_CURRENT.
                    views.setOnClickPendingIntent(R.id.widget_back, PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                    WidgetUpdateService.Companion.initRemoteViewsFirst(WidgetSize.SMALL, appWidgetId, views, context);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    /**
     * Code here uses SMALL, LargeWidgetUpdateService uses LARGE and FullWidgetUpdateService uses
     * FULL to tell WidgetUpdateService which size it is filling.
     */
    public enum WidgetSize {
        SMALL,
        LARGE,
        FULL,
        SIMPLE
    }

    /** Kotlin callers reach the companion's updateWidget as a static member. */
    public static void updateWidget(Context context) {
        Companion.updateWidget(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The simple widget is refreshed first. Then the badge is set from the first date's day
         * count or cleared, depending on "keyShowOnBadge". The last step is an update broadcast to
         * all of this provider's ids.
         */
        public final void updateWidget(Context context) {
            BeenTogetherSimpleWidget.Companion.updateWidget(context);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs.getBoolean("keyShowOnBadge",false)) {
                // This Realm is held across the first-date lookup and closed once the badge work
                // is done.
                Realm realm = RealmHelper.getRealm(context);

                SpecialDateRealm date = SpecialDateRealm.getFirstDate(context);
                if (date != null &&
                        date.getStartDate() != null) {
                    long dispdays = WidgetUpdateService.Companion.calculateDate(date);

                    int badgeWorkaround = prefs.getInt("keyBadgeWorkaround", 0);
                    // Example: with a value of 1 the modulus is 10^2 = 100, so 1234 days shows as
                    // 34. With a value of 2, 1234 % 1000 gives 234.
                    if(badgeWorkaround > 0) {
                        //  Keep only the last (badgeWorkaround + 1) digits.
                        dispdays = dispdays % (int)Math.pow(10, badgeWorkaround + 1);
                    }

                    try {
                        // The count is narrowed to int. Any exception is recorded to Crashlytics
                        // and printed only if recording itself throws.
                        ShortcutBadger.applyCount(context.getApplicationContext(), (int) dispdays);
                    } catch(Exception err) {
                        try {
                            FirebaseCrashlytics.getInstance().recordException(err);
                        } catch(Exception err2) {
                            err.printStackTrace();
                        }
                    }
                }
                realm.close();
            } else {
                try {
                    // With the badge option off, the count is cleared, using the same two-level
                    // error handling.
                    ShortcutBadger.removeCount(context.getApplicationContext());
                } catch(Exception err) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(err);
                    } catch(Exception err2) {
                        err.printStackTrace();
                    }
                }
            }

            // The broadcast reaches this provider's onUpdate for every placed id, which in turn
            // queues WidgetUpdateService.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClass(context, BeenTogetherWidget.class);
            intent.putExtra("appWidgetIds", widgetManager.getAppWidgetIds(new ComponentName(context, BeenTogetherWidget.class)));
            context.sendBroadcast(intent);
        }
    }
}
