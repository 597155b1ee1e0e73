/*
 * A background job that redraws large widgets. It reads one id under "widgetid" or an id array
 * under "widgetids", then builds the large layout for each widget. Each widget gets a tap target
 * that opens StartActivity with its saved date id, has its contents filled by WidgetUpdateService
 * as LARGE, and is pushed through the AppWidgetManager.
 */
package net.tellezo.beentogether.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import io.realm.Realm;

import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.StartActivity;
import net.tellezo.beentogether.data.RealmHelper;

public class LargeWidgetUpdateService extends JobIntentService {
    static void enqueue(Context context, Intent work) {
        // Job id 1001 is also hard-coded in WidgetSettingActivity for this service, so both places
        // must agree.
        enqueueWork(context, LargeWidgetUpdateService.class, 1001, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        int[] appWidgetIds = null;
        // "widgetid" wins over "widgetids" when both are present. A missing int under it becomes
        // -1.
        if (intent.hasExtra("widgetid")) {
            final int appId = intent.getIntExtra("widgetid", -1);
            appWidgetIds = new int[]{appId};
        } else {
            appWidgetIds = intent.getIntArrayExtra("widgetids");
        }

        if(appWidgetIds == null) {
            // When no ids arrive, one pass is made for id -1 rather than skipping the work.
            appWidgetIds = new int[]{-1};
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When true, the large text layout replaces the regular large layout.
        boolean useSystemFont = prefs.getBoolean("keySystemFontWidget", false);

        DisplayUtils.create(this);

        Realm realm = RealmHelper.getRealm(this);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(this.getPackageName(), useSystemFont ? R.layout.large_widget_text_layout : R.layout.large_widget_layout);

            //  For opening the app.
            final Intent openapp = new Intent(this, StartActivity.class);
            openapp.setAction(Intent.ACTION_MAIN);
            openapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String dateId = prefs.getString("keyPref_" + appWidgetId, null);
            if (dateId != null) {
                openapp.putExtra("dateId", dateId);
            }
            // Using the widget id as request code gives each instance its own PendingIntent, so
            // one widget's dateId does not replace another's.
            views.setOnClickPendingIntent(R.id.widget_back, PendingIntent.getActivity(this, appWidgetId, openapp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            WidgetUpdateService.Companion.initRemoteViews(BeenTogetherWidget.WidgetSize.LARGE, appWidgetId, views,this);

            manager.updateAppWidget(appWidgetId, views);
        }
        // The Realm spans the entire loop and is closed once all widgets are updated.
        realm.close();
    }
}
