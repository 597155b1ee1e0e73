// Stand-in for Realm's io.realm.RealmObjectSchema: the fields of one stored class during a migration. Fields are
// the keys of its stored rows; addField gives every row the field's default value.
package io.realm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RealmObjectSchema {
    private final JSONArray rows;
    private final Set<String> fields = new HashSet<>();
    private final Set<String> required = new HashSet<>();

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(JSONArray rows) {
        this.rows = rows;
        for (int i = 0; i < rows.length(); i++) {
            for (Iterator<String> keys = rows.optJSONObject(i).keys(); keys.hasNext(); ) {
                fields.add(keys.next());
            }
        }
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.add(fieldName);
        Object value = JSONObject.NULL;
        if (fieldType == boolean.class) {
            value = false;
        } else if (fieldType.isPrimitive()) {
            value = 0;
        }
        setRequired(fieldName, fieldType.isPrimitive());
        for (int i = 0; i < rows.length(); i++) {
            new DynamicRealmObject(rows.optJSONObject(i)).set(fieldName, value);
        }
        return this;
    }

    public boolean isRequired(String fieldName) {
        return required.contains(fieldName);
    }

    public RealmObjectSchema setRequired(String fieldName, boolean isRequired) {
        if (isRequired) {
            required.add(fieldName);
        } else {
            required.remove(fieldName);
        }
        return this;
    }

    public boolean isNullable(String fieldName) {
        return !isRequired(fieldName);
    }

    public RealmObjectSchema setNullable(String fieldName, boolean isNullable) {
        return setRequired(fieldName, !isNullable);
    }

    public RealmObjectSchema transform(Function function) {
        for (int i = 0; i < rows.length(); i++) {
            function.apply(new DynamicRealmObject(rows.optJSONObject(i)));
        }
        return this;
    }
}
