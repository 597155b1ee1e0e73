/*
 * Launch screen that runs one-time data upgrades and then routes to the guide, the PIN lock or the
 * main screen. onCreate opens the Realm held until onDestroy, applies preference defaults and runs
 * a one-off startZero fix. When the old keyStartDate preference exists, it also moves legacy
 * preferences and images into Realm. If the PIN lock is on and the intent lacks passPassed, it
 * hands off to PasswordLockActivity. Otherwise it fetches Remote Config, and afterConfigLoaded
 * then picks GuideActivity for an empty database, a background storage migration, or
 * SlideMenuActivity.
 */
package net.tellezo.beentogether;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.guide.GuideActivity;

public class StartActivity extends Activity {

	Realm realm;

	/**
	 * Fetch Firebase Remote Config, then execute the callback on the main thread.
	 */
	private void fetchRemoteConfig(final Runnable callback) {
		FirebaseRemoteConfig frc = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600)
				.build();
		frc.setConfigSettingsAsync(settings);
		frc.setDefaultsAsync(R.xml.remote_config_defaults);

		// onComplete fires on success and on failure alike, so startup continues even when the
		// fetch fails.
		frc.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				// Execute the callback on the main UI thread
				StartActivity.this.runOnUiThread(callback);
			}
		});
	}

	/**
	 * Builds entries from the pre-Realm preferences inside one transaction that is committed at
	 * the end. The main entry gets the primary key "default", and each getString or getInt default
	 * fills in when its key is absent.
	 */
	private void migrateLegacyPreferences(SharedPreferences defaultPreferences) {
		realm.beginTransaction();
		SpecialDateRealm specialDateRealm = realm.createObject(SpecialDateRealm.class, "default");
		String label = defaultPreferences.getString("keyBeenLabel", getString(R.string.been_together));
		specialDateRealm.setTopMessage(label);
		String sub = defaultPreferences.getString("keyTodayLabel", "");
		specialDateRealm.setBottomMessage(sub);
		specialDateRealm.setName1(defaultPreferences.getString("keyName1", ""));
		specialDateRealm.setName2(defaultPreferences.getString("keyName2", ""));
		specialDateRealm.setHeartType(0);
		// onCreate calls this only after checking that keyStartDate exists.
		specialDateRealm.setStartDate(DateUtils.loadCalendar(defaultPreferences, "keyStartDate").getTime());
		int tc = defaultPreferences.getInt("keyNameTextColor", Color.BLACK);
		specialDateRealm.setNameTextColor(tc);
		tc = defaultPreferences.getInt("keyDayTextColor", Color.BLACK);
		specialDateRealm.setDayTextColor(tc);
		specialDateRealm.setSelectedTheme(defaultPreferences.getString("keySelectedTheme", ""));
		specialDateRealm.setUseThemeBackground(defaultPreferences.getBoolean("keyUseThemeBack", true));
		specialDateRealm.setShowPeriod(defaultPreferences.getBoolean("keyShowPeriod", false));
		specialDateRealm.setStartZero(defaultPreferences.getBoolean("keyStartZero", false));
		specialDateRealm.setSysFont(false);
		specialDateRealm.setFontSize(defaultPreferences.getInt("keyFontSize", 0));
		specialDateRealm.setBlurRadius(defaultPreferences.getInt("blurRadius", 20));
		specialDateRealm.setBarColor(defaultPreferences.getInt("keyBarColor", 0xFF007AFF));
		specialDateRealm.setShowBottomBar(defaultPreferences.getBoolean("keyShowBottomBar", true));
		// The old boolean font flag maps to font type 0 when set and to 4 otherwise.
		if (defaultPreferences.getBoolean("keyFont", false)) {
			specialDateRealm.setFontType(0);
		} else {
			specialDateRealm.setFontType(4);
		}

		// Each of the three legacy images is copied to a .dat file in a folder named after the new
		// entry's object id. The old file is deleted only after the copy returns; on an
		// IOException it is kept, and the error is logged and reported to Crashlytics.
		File tempOldBackFile = CacheFiles.Companion.getOldTempFile(this, "back.jpg", false);
		if (tempOldBackFile != null && tempOldBackFile.exists()) {
			File tempFile = CacheFiles.Companion.getOldTempFile(this, specialDateRealm.getObjectId() + File.separator + "back.dat", true);
			try {
				if (tempFile != null) {
					ImageUtils.copyFile(this, tempOldBackFile.getAbsolutePath(), tempFile.getAbsolutePath());
					tempOldBackFile.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					FirebaseCrashlytics.getInstance().recordException(e);
				} catch (Exception exception) {
					e.printStackTrace();
				}
			}
		}
		File tempOldPerson1File = CacheFiles.Companion.getOldTempFile(this, "person1.jpg", false);
		if (tempOldPerson1File != null && tempOldPerson1File.exists()) {
			File tempFile = CacheFiles.Companion.getOldTempFile(this, specialDateRealm.getObjectId() + File.separator + "person1.dat", true);
			try {
				if (tempFile != null) {
					ImageUtils.copyFile(this, tempOldPerson1File.getAbsolutePath(), tempFile.getAbsolutePath());
					tempOldPerson1File.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					FirebaseCrashlytics.getInstance().recordException(e);
				} catch (Exception exception) {
					e.printStackTrace();
				}
			}
		}
		File tempOldPerson2File = CacheFiles.Companion.getOldTempFile(this, "person2.jpg", false);
		if (tempOldPerson2File != null && tempOldPerson2File.exists()) {
			File tempFile = CacheFiles.Companion.getOldTempFile(this, specialDateRealm.getObjectId() + File.separator + "person2.dat", true);
			try {
				if (tempFile != null) {
					ImageUtils.copyFile(this, tempOldPerson2File.getAbsolutePath(), tempFile.getAbsolutePath());
					tempOldPerson2File.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					FirebaseCrashlytics.getInstance().recordException(e);
				} catch (Exception exception) {
					e.printStackTrace();
				}
			}
		}

		// Example: keyAnniversaryNum 3 with no date stored at index 1 yields two extra entries,
		// for indexes 0 and 2. A negative count is treated as 0.
		if(defaultPreferences.contains("keyAnniversaryNum")) {
			int a_num = defaultPreferences.getInt("keyAnniversaryNum", 0);
			if( a_num < 0 ){ a_num = 0; }
			for(int i=0;i<a_num;i++){
				String dateString = defaultPreferences.getString("keyAnniversaryDateList" + i, null);
				if (dateString == null) continue;
				SpecialDateRealm eachSpecialDate = SpecialDateRealm.initSpecialDate(this, realm);
				eachSpecialDate.setStartDate(DateUtils.stringToDate(dateString));
				String message = defaultPreferences.getString("keyAnniversaryNameList" + i, "");
				eachSpecialDate.setTopMessage(message);
			}
		}

		realm.commitTransaction();
	}

	/**
	 * Runs after Remote Config is fetched.
	 * Creates a default entry on first launch, otherwise moves on to the main screen.
	 */
	private void afterConfigLoaded(SharedPreferences defaultPreferences) {
		// If Realm have Anniversary, navigate to main page. Otherwise, create a default one and show the guide
		if (realm.where(SpecialDateRealm.class).count() == 0) {
			// The first-launch entry also uses the key "default", with fixed colors, theme,
			// today's start date and the app name as its top message.
			realm.beginTransaction();
			SpecialDateRealm specialDateRealm = realm.createObject(SpecialDateRealm.class, "default");
			specialDateRealm.setBottomMessage("");
			specialDateRealm.setName1(getString(R.string.person1));
			specialDateRealm.setName2(getString(R.string.person2));
			specialDateRealm.setHeartType(0);
			specialDateRealm.setNameTextColor(0xFF424242);
			specialDateRealm.setDayTextColor(0xFF424242);
			specialDateRealm.setFontSize(0);
			specialDateRealm.setSelectedTheme("BeenTogether 2018");
			specialDateRealm.setUseThemeBackground(true);
			specialDateRealm.setShowPeriod(false);
			specialDateRealm.setSysFont(false);
			specialDateRealm.setBlurRadius(20);
			specialDateRealm.setBarColor(0xFFF75D8C);
			specialDateRealm.setShowBottomBar(true);
			specialDateRealm.setCreatedDate(new Date());
			specialDateRealm.setFontType(4);
			specialDateRealm.setFontPath("");
			specialDateRealm.setStartDate(new Date());
			specialDateRealm.setTopMessage(getString(R.string.app_name));
			specialDateRealm.setShowOnNoti(true);
			specialDateRealm.setNotiOrder(999);
			specialDateRealm.setStartZero(false);
			realm.commitTransaction();
			// A fresh install has nothing in old storage, so the storage migration is marked as
			// done.
			defaultPreferences.edit().putBoolean("keyMigrateInternalStorage", false).apply();
			Intent intent2 = new Intent(this, GuideActivity.class);
			startActivity(intent2); finish();
		} else if (defaultPreferences.getBoolean("keyMigrateInternalStorage", true)) {
			// DataMigrationTask runs on a new thread, while the completion and error actions run
			// on the main thread. The empty subscribe consumers keep RxJava from treating an error
			// as unhandled.
			io.reactivex.Completable.create(new DataMigrationTask(this, defaultPreferences))
				.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.doOnComplete(new StartNavigationAction(this))
				.doOnError(new StartErrorHandler(this))
				.subscribe(() -> { }, throwable -> { });
		} else {
			Intent intent2 = new Intent(this, SlideMenuActivity.class);
			startActivity(intent2); finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// get new realm object
		realm = RealmHelper.getRealm(this);
		// With readAgain false, the XML defaults are applied only once; values already stored are
		// left alone.
		PreferenceManager.setDefaultValues(this, R.xml.default_prefs, false);
		StorageHelper.getInstance().createCacheFolder(this);
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// One-off fix guarded by its own flag: every entry with showPeriod true gets startZero
		// true, and the flag stops it from running again.
		if (!defaultPreferences.contains("set_yearmonthday_to_zero")) {
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					RealmResults<SpecialDateRealm> currentSpecialDateOnRealm = realm.where(SpecialDateRealm.class).equalTo("showPeriod", true).findAll();
					for( int i = 0 ; i < currentSpecialDateOnRealm.size(); i++ ){
						currentSpecialDateOnRealm.get(i).setStartZero(true);
					}
				}
			});
			defaultPreferences.edit().putBoolean("set_yearmonthday_to_zero", true).apply();
		}

		if (defaultPreferences.contains("keyStartDate")) {
			// The dialog cannot be cancelled while the migration runs here on the main thread.
			ProgressDialog progressDialog = ProgressDialog.show(this, "Wait", "Migrating data..", true, false);
			migrateLegacyPreferences(defaultPreferences);
			// Removing keyStartDate stops this block from running again. The lock is switched off
			// and its PIN dropped, so the check below never sends a just-migrated install to
			// PasswordLockActivity.
			defaultPreferences.edit().putBoolean("keyPasswordLock", false).remove("keyPssKey").remove("keyStartDate").putBoolean("keyMigrateInternalStorage", false).apply();
			progressDialog.dismiss();
		}

		// PasswordLockActivity opens SlideMenuActivity with passPassed itself, so this extra
		// matters only when StartActivity is launched with it.
		if (defaultPreferences.getBoolean("keyPasswordLock", false) && (intent == null || !intent.getBooleanExtra("passPassed", false))) {
			Intent intent2 = new Intent(this, PasswordLockActivity.class);
			startActivity(intent2); finish();
			return;
		}

		SlideMenuActivity.initNotificationChannel(this);

		// Fetch Firebase Remote Config before continuing
		fetchRemoteConfig(() -> afterConfigLoaded(defaultPreferences));
	}

	protected void onDestroy() {
		if (realm != null) {
			// Closes the Realm opened in onCreate, which afterConfigLoaded and the migration use
			// until then.
			realm.close();
			realm = null;
		}
		super.onDestroy();
	}
}
