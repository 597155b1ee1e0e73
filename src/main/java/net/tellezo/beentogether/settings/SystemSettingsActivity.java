/*
 * Hosts the app settings list, a SettingAdapter shown in a vertical RecyclerView, with an up
 * button that finishes the screen. When a screen started with request code PASS_SET returns any
 * result other than RESULT_OK, the password lock preference is switched off and the stored key is
 * removed. The adapter is then told to rebind so that the list shows the reverted state.
 */
package net.tellezo.beentogether.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.touch.DividerItemDecoration;

public class SystemSettingsActivity extends AppCompatActivity {

    /**
     * The request code matched in onActivityResult, and only results for this code are handled
     * there.
     */
    public static int PASS_SET = 10;

    /**
     * Kept as a field so that onActivityResult can refresh the list after changing preferences.
     */
    SettingAdapter settingAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PASS_SET) {
            // Any result other than OK, including a cancel from the back button, undoes the
            // password lock.
            if (resultCode != RESULT_OK) {
                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
                prefs.putBoolean("keyPasswordLock", false);
                prefs.remove("keyPssKey");
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the rebind below already sees the new values.
                prefs.apply();
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbar_recyclerview);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_settings);
        // This is null when the theme provides no action bar, and in that case no up button is
        // shown.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set recycler view
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        settingAdapter = new SettingAdapter(this);
        recyclerView.setAdapter(settingAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow arrives as android.R.id.home and is handled by finishing, returning true to
        // consume the event.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
