/*
 * Home-screen widget provider for the full size. updateWidget collects every id of this provider
 * and broadcasts an APPWIDGET_UPDATE aimed at this class, which arrives in onUpdate. onUpdate
 * enqueues FullWidgetUpdateService with those ids each time. On Android O and later, once
 * "keyMigrateInternalStorage" is false, onUpdate also builds each widget's RemoteViews directly,
 * and a tap opens StartActivity with that widget's stored "keyPref_" value as "dateId". onDeleted
 * removes those per-widget entries.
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

import io.realm.Realm;

import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.StartActivity;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.widget.BeenTogetherWidget.WidgetSize;

public class BeenTogetherFullWidget extends AppWidgetProvider {

    public static void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Ids of every placed instance of this provider; the intent names this class, so only this
        // provider receives the broadcast.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, BeenTogetherFullWidget.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setClass(context, BeenTogetherFullWidget.class);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Each deleted widget loses its own key; for example, id 42 drops "keyPref_42". apply
        // writes the changes asynchronously.
        for (int widgetId : appWidgetIds) {
            editor.remove("keyPref_" + widgetId);
        }
        editor.apply();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The ids travel under "widgetids", and the service is enqueued whatever the SDK level.
        Intent widgetServiceIntent = new Intent(context, FullWidgetUpdateService.class);
        widgetServiceIntent.putExtra("widgetids",appWidgetIds);

        FullWidgetUpdateService.enqueue(context, widgetServiceIntent);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The default is true, so while the preference is absent the direct build is skipped
            // and only the queued service handles the update.
            if(defaultSharedPreferences.getBoolean("keyMigrateInternalStorage", true)){
                return;
            }
            // Chooses between the system-font text layout and the regular layout for every
            // instance.
            boolean isSystemFontSet = defaultSharedPreferences.getBoolean("keySystemFontWidget", false);
            DisplayUtils.create(context);
            // Opened before the loop and closed after it, so it stays open while each widget's
            // views are filled.
            Realm realm = RealmHelper.getRealm(context);
            for (int appWidgetId : appWidgetIds) {

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isSystemFontSet ? R.layout.widget_text_layout  : R.layout.widget_layout);
                Intent clickStartIntent = new Intent(context, StartActivity.class);
                clickStartIntent.setAction(Intent.ACTION_MAIN);
                clickStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The stored id is optional; without it, the tap opens StartActivity with no
                // "dateId" extra.
                String dataId = defaultSharedPreferences.getString("keyPref_" + appWidgetId, null);
                if (dataId != null) {
                    clickStartIntent.putExtra("dateId", dataId);
                }

                // Every instance uses its own widget id as request code, so each gets its own
                // PendingIntent. FLAG_UPDATE_CURRENT refreshes that widget's extras.
                remoteViews.setOnClickPendingIntent(R.id.widget_back, PendingIntent.getActivity(context, appWidgetId, clickStartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // FULL tells the shared initializer which size variant to fill in.
                WidgetSize size = WidgetSize.FULL;
                WidgetUpdateService.Companion.initRemoteViewsFirst(size, appWidgetId, remoteViews, context);
                // Pushes each widget's views at once, within this same callback.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

            }
            realm.close();
        }


    }


}
