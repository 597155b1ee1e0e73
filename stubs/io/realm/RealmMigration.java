// Stand-in for Realm's io.realm.RealmMigration: brings a store file from an older schema version up to the
// configured one, working on the stored rows through a DynamicRealm.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
