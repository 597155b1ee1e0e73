/*
 * Opens the app's Realm database and queries its special dates. getRealm sets up one default
 * configuration per process: the default file name, compaction on launch, schema version 7 and
 * SchemaMigration. It then opens the default instance, retrying after an explicit migration or a
 * fresh Realm.init when opening fails, and returns null if every attempt fails. getDateList needs
 * an already open Realm, so callers get one from getRealm first.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmHelper {

    public static RealmResults<SpecialDateRealm> getDateList(Realm realm) {
        // Rows sort by notiOrder, with ties broken by createdDate, both ascending; rows the
        // migration gave notiOrder 999 therefore come after any with lower orders.
        return realm.where(SpecialDateRealm.class).sort("notiOrder", Sort.ASCENDING, "createdDate", Sort.ASCENDING).findAll();
    }

    public static Realm getRealm(Context context) {

        if (Realm.getDefaultConfiguration() == null) {

            RealmConfiguration realmConfiguration = null;

            // The builder throws IllegalStateException until Realm.init has run, so the catch
            // initialises Realm with the application context and builds the same configuration
            // again.
            try {
                realmConfiguration = new RealmConfiguration.Builder()
                        .name(Realm.DEFAULT_REALM_NAME)
                        .compactOnLaunch()
                        .migration(new SchemaMigration())
                        .schemaVersion(7)
                        .build();
            } catch (IllegalStateException e) {
                Realm.init(context.getApplicationContext());
                realmConfiguration = new RealmConfiguration.Builder()
                        .name(Realm.DEFAULT_REALM_NAME)
                        .compactOnLaunch()
                        .migration(new SchemaMigration())
                        .schemaVersion(7)
                        .build();
            }
            Realm.setDefaultConfiguration(realmConfiguration);
        }

        Realm ret = null;

        try {
            ret = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            try {
                // Runs the migration directly and reports the original exception; a failed
                // migration is only logged, and the reopen below is still tried.
                Realm.migrateRealm(Realm.getDefaultConfiguration(), new SchemaMigration());
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                //Something went wrong executing the migration
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            try {
                ret = Realm.getDefaultInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // For any other failure Realm is initialised again and opened once more; if that
                // also fails, ret stays null.
                Realm.init(context.getApplicationContext());
                ret = Realm.getDefaultInstance();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        // May be null, and the caller must close any non-null instance.
        return ret;
    }
}
