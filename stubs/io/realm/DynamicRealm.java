// Stand-in for Realm's io.realm.DynamicRealm: the stored data, by class name, handed to a RealmMigration.
package io.realm;

import org.json.JSONObject;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(JSONObject classes) {
        schema = new RealmSchema(classes);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
