// Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException: thrown when a store file has an older
// schema version than its configuration and the configuration has no migration.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
