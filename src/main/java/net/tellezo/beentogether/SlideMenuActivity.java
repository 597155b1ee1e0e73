package net.tellezo.beentogether;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import net.tellezo.beentogether.ads.AdManager;
import net.tellezo.beentogether.ads.IAdHolder;
import net.tellezo.beentogether.ads.SubAdViewAdmob;

/**
 * The main screen: a page (MainFragment first) in the content frame, the side menu in the drawer
 * and the banner ad below. Opened from the start screen, the PIN screen, the end of the guide and
 * the notifications; without "passPassed" it asks for the PIN first when the lock is on.
 */
public class SlideMenuActivity extends AppCompatActivity implements IAdHolder {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private ViewGroup adLayout;
    private AdManager adManager;

    /**
     * The channels of the ongoing day count ("top_noti_area") and of the anniversary alerts
     * ("special_noti"); creating them again changes nothing.
     */
    public static void initNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel top = new NotificationChannel("top_noti_area", context.getString(R.string.noti_channel_top), NotificationManager.IMPORTANCE_LOW);
        top.setShowBadge(false);
        manager.createNotificationChannel(top);
        manager.createNotificationChannel(new NotificationChannel("special_noti", context.getString(R.string.noti_channel_special), NotificationManager.IMPORTANCE_DEFAULT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keyPasswordLock", false)
                && !getIntent().getBooleanExtra("passPassed", false)) {
            startActivity(new Intent(this, PasswordLockActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_slide_menu);
        drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(drawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new MainFragment())
                    .replace(R.id.menu_frame, new MenuListFragment())
                    .commit();
        }
        if (getIntent().getBooleanExtra("is_first", false)) {
            drawer.openDrawer(GravityCompat.START);
        }

        adLayout = findViewById(R.id.adview);
        adManager = new AdManager();
        adManager.init(this, Locale.getDefault().getLanguage().equalsIgnoreCase("ko"), this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Shows fragment as the page and closes the side menu.
     */
    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens the settings of the anniversary on the page.
     */
    public void openSettings() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Bundle args = new Bundle();
        if (current != null && current.getArguments() != null) {
            args.putString("objectId", current.getArguments().getString("objectId"));
        }
        Fragment settings = new SettingsFragment();
        settings.setArguments(args);
        switchContent(settings);
    }

    /**
     * Takes the banner away for as long as this screen lives.
     */
    public void hideAd() {
        adManager.onDestroy();
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }

    public void loadInterstitialAd() {
        SubAdViewAdmob.loadInterstitial(this);
    }

    @Override
    public void onNeedAdAttach(View ad) {
        adLayout.addView(ad);
    }

    @Override
    public void onNeedAdDetach(View ad) {
        adLayout.removeView(ad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume();
    }

    @Override
    protected void onPause() {
        adManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.onDestroy();
        }
        super.onDestroy();
    }
}
