/*
 * The configuration screen shown when a widget is placed. It lists the stored dates; picking one
 * saves its id under "keyPref_" plus the widget id, asks the matching update path to redraw that
 * widget, returns RESULT_OK with the widget id and finishes. When exactly one date is stored, that
 * date is saved at once without showing the list. The Realm opened in onCreate backs the list and
 * is closed in onDestroy.
 */
package net.tellezo.beentogether.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.anniversary.AnniversaryAdapter;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.touch.DividerItemDecoration;

public class WidgetSettingActivity extends AppCompatActivity {
    /**
     * Comes from the launching intent's EXTRA_APPWIDGET_ID, or is INVALID_APPWIDGET_ID when that
     * extra is absent.
     */
    int appWidgetId;
    RecyclerView recyclerView;
    Realm realm = null;

    protected void saveDateForWidget(final String dateId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved before any redraw is requested, so the update paths read the new id from
        // preferences. apply updates the in-memory values at once.
        editor.putString("keyPref_" + appWidgetId, dateId);
        editor.apply();

        //  Update this widget as well.
        AppWidgetProviderInfo appInfo = AppWidgetManager.getInstance(
                WidgetSettingActivity.this).getAppWidgetInfo(appWidgetId);
        // Without provider info there is no layout to match. The choice stays saved, but no
        // redraw, result or finish happens here.
        if(appInfo == null) {
            return;
        }
        // The provider's initial layout identifies the widget kind. Each known layout maps to its
        // update service and that service's job id: 1001 for large and 1002 for full.
        int widgetLayout = appInfo.initialLayout;
        Class serviceClass = null;
        int serviceJobId = -1;
        if(widgetLayout == R.layout.widget_layout) {
            serviceClass = net.tellezo.beentogether.widget.WidgetUpdateService.class;
            serviceJobId = WidgetUpdateService.Companion.getJOB_ID();
        } else if(widgetLayout == R.layout.large_widget_layout) {
            serviceClass = net.tellezo.beentogether.widget.LargeWidgetUpdateService.class;
            serviceJobId = 1001;
        } else if(widgetLayout == R.layout.full_widget_layout) {
            serviceClass = net.tellezo.beentogether.widget.FullWidgetUpdateService.class;
            serviceJobId = 1002;
        }
        if(serviceClass != null) {
            Intent updateService = new Intent(WidgetSettingActivity.this, serviceClass);
            // The single-id extra makes the service redraw only this widget.
            updateService.putExtra("widgetid", appWidgetId);
            JobIntentService.enqueueWork(WidgetSettingActivity.this,
                    serviceClass, serviceJobId, updateService);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                    WidgetSettingActivity.this, BeenTogetherSimpleWidget.class);
            int[] existingIds = new int[] {appWidgetId};
            intent.putExtra("appWidgetIds", existingIds);
            WidgetSettingActivity.this.sendBroadcast(intent);
        }

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK carrying the widget id tells the host that configuration succeeded, so the
        // widget is kept.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appbar_recyclerview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.select_date_for_widget);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            realm = RealmHelper.getRealm(this);

            RealmQuery<SpecialDateRealm> directCheck = realm.where(SpecialDateRealm.class);
            // With one date there is nothing to choose. saveDateForWidget finishes the activity,
            // and the return skips building the list and setting RESULT_CANCELED.
            if (directCheck.count() == 1) {
                final SpecialDateRealm sd = directCheck.findFirst();
                if (sd != null) {
                    saveDateForWidget(sd.getObjectId());
                }
                return;
            }

            AnniversaryAdapter adapter = new AnniversaryAdapter(realm, RealmHelper.getDateList(realm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row carries its date's object id as a view tag under tag_object_id.
                    saveDateForWidget((String) view.getTag(R.id.tag_object_id));
                }
            });
            recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));
            recyclerView.setAdapter(adapter);

            // Set before any choice, so backing out cancels the widget placement.
            // saveDateForWidget replaces it with RESULT_OK.
            setResult(RESULT_CANCELED);
        } else {
            // Without extras there is no widget id to configure.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if(recyclerView!=null) {
            // The adapter is detached before the Realm it reads from is closed.
            recyclerView.setAdapter(null);
        }

        // Close the Realm connection.
        if(realm != null) {
            realm.close();
            // Cleared so the Realm is not closed a second time.
            realm = null;
        }
        super.onDestroy();
    }
}
