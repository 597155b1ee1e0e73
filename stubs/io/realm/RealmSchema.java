// Stand-in for Realm's io.realm.RealmSchema: the stored classes of a DynamicRealm, looked up by simple name.
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final JSONObject classes;
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    RealmSchema(JSONObject classes) {
        this.classes = classes;
    }

    /** Returns null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        JSONArray rows = classes.optJSONArray(className);
        if (rows == null) {
            return null;
        }
        RealmObjectSchema schema = schemas.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(rows);
            schemas.put(className, schema);
        }
        return schema;
    }

    public RealmObjectSchema create(String className) {
        try {
            classes.put(className, new JSONArray());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return get(className);
    }
}
