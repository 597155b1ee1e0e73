/*
 * Lists the stored dates so the user can pick the date used by the keyboard setting, and tapping a
 * row saves that row's date and closes the screen. The activity's own Realm feeds the adapter and
 * is closed in onDestroy after the adapter is detached, while the click handler opens and closes a
 * separate Realm for its write. When no KeyboardSettings record exists yet, one is created with
 * its display value copied from the default shared preferences.
 */
package net.tellezo.beentogether.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.anniversary.AnniversaryAdapter;
import net.tellezo.beentogether.data.KeyboardSettings;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.touch.DividerItemDecoration;

public class KeyboardSettingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Realm realm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbar_recyclerview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setBackgroundColor(0xffee6a6a);
        toolbar.setTitleTextColor(0xffffffff);
        setSupportActionBar(toolbar);
        setTitle(R.string.select_date_setting);

        // set recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        realm = RealmHelper.getRealm(this);
        AnniversaryAdapter adapter = new AnniversaryAdapter(realm, RealmHelper.getDateList(realm), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens a separate realm just for this write and closes it in the finally block;
                // the activity's realm field is not touched.
                Realm realm = RealmHelper.getRealm(KeyboardSettingActivity.this);
                try {
                    // The first record is treated as the single settings record, and findFirst
                    // gives null when there is none.
                    KeyboardSettings keySet = realm.where(KeyboardSettings.class).findFirst();
                    realm.beginTransaction();
                    if (keySet == null) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(KeyboardSettingActivity.this);
                        // A missing key yields 0, which becomes the display value of the newly
                        // created record.
                        int keyKeyboardDisplay = prefs.getInt("keyKeyboardDisplay", 0);
                        keySet = realm.createObject(KeyboardSettings.class);
                        keySet.setKeyboardDisplay(keyKeyboardDisplay);
                    }
                    // Each row's view carries its date id under tag_object_id, and that tag has to
                    // be a String for this cast.
                    keySet.setKeyboardDate((String) v.getTag(R.id.tag_object_id));

                    realm.commitTransaction();
                } catch (Exception e) {
                } finally {
                    realm.close();
                }
                // The screen closes whether or not the save succeeded, because any exception is
                // caught above.
                finish();
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));
        recyclerView.setAdapter(adapter);

        // canceled
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // close adapter and realm
        recyclerView.setAdapter(null);
        // The adapter is removed before the realm is closed so that it stops reading from it.
        if (realm != null) {
            realm.close();
            realm = null;
        }

        super.onDestroy();
    }
}
