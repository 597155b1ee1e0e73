/*
 * Opens the app's Realm database "default.realm" at schema version 5, with SpecialDateMigration as
 * its migration. Both methods follow the same recovery path. When a migration is needed, they run
 * it explicitly and retry the open. If that retry fails, or the first open throws
 * IllegalArgumentException, they delete the database file and open a fresh empty one.
 * openRealmQuietly differs only in not printing stack traces on the delete paths.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmProvider {

    public static Realm openRealm(Context context) {
        Realm realm;

        // Both methods build the same configuration, so their instances refer to one database and
        // schema.
        RealmConfiguration realmConfig =
                new RealmConfiguration.Builder()
                        .name("default.realm")
                        .migration(new SpecialDateMigration())
                        .schemaVersion(5)
                        .build();

        try {
            realm = Realm.getInstance(realmConfig);
        } catch (RealmMigrationNeededException e) {
            try {
                // A failed migration is only printed; the retry below decides whether the data
                // survives.
                Realm.migrateRealm(realmConfig, new SpecialDateMigration());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                realm = Realm.getInstance(realmConfig);
            } catch (Exception e3) {
                e3.printStackTrace();
                // Deleting discards every stored record, and the new open creates an empty
                // database at version 5.
                Realm.deleteRealm(realmConfig);
                realm = Realm.getInstance(realmConfig);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Realm.deleteRealm(realmConfig);
            realm = Realm.getInstance(realmConfig);
        }

        return realm;
    }

    /**
     * Same steps as openRealm, except that the delete fallbacks print nothing.
     */
    public static Realm openRealmQuietly(Context context) {
        Realm realm;

        RealmConfiguration realmConfig =
                new RealmConfiguration.Builder()
                        .name("default.realm")
                        .migration(new SpecialDateMigration())
                        .schemaVersion(5)
                        .build();

        try {
            realm = Realm.getInstance(realmConfig);
        } catch (RealmMigrationNeededException e) {
            try {
                Realm.migrateRealm(realmConfig, new SpecialDateMigration());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                realm = Realm.getInstance(realmConfig);
            } catch (Exception e3) {
                Realm.deleteRealm(realmConfig);
                realm = Realm.getInstance(realmConfig);
            }
        } catch (IllegalArgumentException e) {
            Realm.deleteRealm(realmConfig);
            realm = Realm.getInstance(realmConfig);
        }

        return realm;
    }
}
