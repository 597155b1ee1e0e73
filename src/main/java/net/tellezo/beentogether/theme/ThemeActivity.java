/*
 * Hosts ThemeListFragment in the app-bar layout, titles the screen and turns on the up arrow,
 * which closes the activity. A screen-view analytics event is logged only when the remote config
 * value "bt_screen_view_log_depth" is at least 2.
 */
package net.tellezo.beentogether.theme;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.AnalyticsHelper;

public class ThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbar);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        Fragment newFragment = new ThemeListFragment();
        // The extra is passed on as the fragment's "objectId" argument. When it is absent, null
        // goes into the bundle and the fragment binds to the stored date only if exactly one
        // exists.
        String obj = getIntent().getStringExtra("objectId");
        Bundle bundle = new Bundle();
        bundle.putString("objectId", obj);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_frame, newFragment).commit();
        setTitle(R.string.themes);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //screen_view
        if (mFirebaseRemoteConfig.getLong("bt_screen_view_log_depth") >= 2) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logScreenViewEvent(
                    firebaseAnalytics,
                    ThemeActivity.class.getSimpleName()
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this activity instead of navigating to a parent. Every other
            // item gets the default handling.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
