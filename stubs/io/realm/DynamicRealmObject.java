// Stand-in for Realm's io.realm.DynamicRealmObject: one stored row, read and written by field name during a
// migration (dates are kept as epoch millis).
package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class DynamicRealmObject {
    private final JSONObject row;

    DynamicRealmObject(JSONObject row) {
        this.row = row;
    }

    public boolean getBoolean(String fieldName) {
        return row.optBoolean(fieldName);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value == null ? JSONObject.NULL : value);
    }

    public void setDate(String fieldName, Date value) {
        set(fieldName, value == null ? JSONObject.NULL : (Object) value.getTime());
    }

    void set(String fieldName, Object value) {
        try {
            row.put(fieldName, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
