// Stand-in for Realm's io.realm.RealmConfiguration: which store file to use (its name, under the files folder of
// the context given to Realm.init), its schema version and the migration that brings older files up to it.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final long version;
    final RealmMigration migration;

    private RealmConfiguration(File file, long version, RealmMigration migration) {
        this.file = file;
        this.version = version;
        this.migration = migration;
    }

    public static class Builder {
        private final File dir;
        private String name = Realm.DEFAULT_REALM_NAME;
        private long version;
        private RealmMigration migration;

        public Builder() {
            if (Realm.context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            dir = Realm.context.getFilesDir();
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder compactOnLaunch() {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            version = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(dir, name), version, migration);
        }
    }
}
