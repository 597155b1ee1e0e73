/*
 * Shows the stored date list from Realm in a vertical list whose rows can be reordered by
 * long-press drag, so the user can choose dates for notifications. The Realm opened in onCreate is
 * shared with the adapter and stays open until onDestroy, which detaches the adapter before
 * closing it. Each time the screen stops or the done action is chosen, the date check service is
 * started and the widget is refreshed, so changes made in the list reach both.
 */
package net.tellezo.beentogether.notification;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import net.tellezo.beentogether.DateCheckService;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.anniversary.AnniversaryNotiAdapter;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.touch.DividerItemDecoration;
import net.tellezo.beentogether.touch.ItemTouchCallback;
import net.tellezo.beentogether.widget.BeenTogetherWidget;

public class NotificationSettingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Opened in onCreate and closed in onDestroy, where it is set back to null to mark it closed.
     */
    Realm realm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbar_recyclerview);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.select_date_for_notification);

        // set recycler view
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        realm = RealmHelper.getRealm(NotificationSettingActivity.this);
        // The adapter reads from this same realm, so the realm must stay open for as long as the
        // adapter is attached.
        AnniversaryNotiAdapter mAdapter = new AnniversaryNotiAdapter(realm, RealmHelper.getDateList(realm));
        // touch helper
        ItemTouchHelper.Callback callback = new ItemTouchCallback(mAdapter);
        ItemTouchHelper itemHelper = new ItemTouchHelper(callback);
        // Drag gestures go through ItemTouchCallback, which reports moves back to this adapter as
        // its ItemTouchListener.
        itemHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        // canceled
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // close adapter and realm
        recyclerView.setAdapter(null);
        // The adapter is detached first so that it no longer reads from the realm once it is
        // closed.
        if (realm != null) {
            realm.close();
            realm = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishing here also leads to onStop, so the service start and widget update run a second
        // time then.
        if (id == R.id.action_done) {
            DateCheckService.Companion.startService(this);
            BeenTogetherWidget.Companion.updateWidget(this);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // onStop runs on every way of leaving the screen, including back and home, so these
        // updates happen even when done is never pressed.
        super.onStop();
        DateCheckService.Companion.startService(this);
        BeenTogetherWidget.Companion.updateWidget(this);
    }
}
