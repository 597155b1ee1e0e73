/*
 * Provider for the large home-screen widget. Its updateWidget broadcasts an APPWIDGET_UPDATE with
 * all of this provider's ids back to itself. onUpdate always enqueues LargeWidgetUpdateService
 * with the ids. On Android O and later, once migration is marked done, onUpdate also renders each
 * widget straight away with a tap that opens StartActivity. Per-widget "keyPref_" entries link a
 * widget to a stored id and are removed in onDeleted.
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

public class BeenTogetherLargeWidget extends AppWidgetProvider {

    public static void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // All current instances of this provider are refreshed together; the explicit class
        // restricts delivery to this provider.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, BeenTogetherLargeWidget.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setClass(context, BeenTogetherLargeWidget.class);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Removes only the entries for the ids being deleted; for example, id 7 drops "keyPref_7".
        // Other widgets keep theirs.
        for (int widgetId : appWidgetIds) {
            editor.remove("keyPref_" + widgetId);
        }
        editor.apply();
        super.onDeleted(context, appWidgetIds);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Enqueued on every update with the ids under "widgetids"; the direct build below is an
        // additional step, not a replacement.
        Intent widgetServiceIntent = new Intent(context, LargeWidgetUpdateService.class);
        widgetServiceIntent.putExtra("widgetids", appWidgetIds);

        LargeWidgetUpdateService.enqueue(context, widgetServiceIntent);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored value, the true default returns early and leaves the drawing to the
            // queued service.
            if(defaultSharedPreferences.getBoolean("keyMigrateInternalStorage", true)){
                return;
            }
            // A false default means the regular layout unless the system-font option was turned
            // on.
            boolean isSystemFontSet = defaultSharedPreferences.getBoolean("keySystemFontWidget", false);
            DisplayUtils.create(context);
            // Held for the length of the loop and closed once every widget is built.
            Realm realm = RealmHelper.getRealm(context);
            for (int appWidgetId : appWidgetIds) {

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isSystemFontSet ? R.layout.widget_text_layout  : R.layout.widget_layout);
                Intent clickStartIntent = new Intent(context, StartActivity.class);
                clickStartIntent.setAction(Intent.ACTION_MAIN);
                clickStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only widgets with a saved entry pass "dateId"; the others open StartActivity
                // without it.
                String dataId = defaultSharedPreferences.getString("keyPref_" + appWidgetId, null);
                if (dataId != null) {
                    clickStartIntent.putExtra("dateId", dataId);
                }

                // The widget id is the request code, so each instance gets its own PendingIntent
                // carrying its own extras.
                remoteViews.setOnClickPendingIntent(R.id.widget_back, PendingIntent.getActivity(context, appWidgetId, clickStartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // LARGE makes the shared initializer fill the large-size variant of the views.
                WidgetSize size = WidgetSize.LARGE;
                WidgetUpdateService.Companion.initRemoteViewsFirst(size, appWidgetId, remoteViews, context);
                // Applies the built views to this id right away.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            realm.close();

        }


    }




}
