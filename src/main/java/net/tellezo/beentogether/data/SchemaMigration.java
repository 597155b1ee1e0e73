/*
 * Upgrades the stored Realm schema without looking at oldVersion: each step tests whether a field
 * or table exists or is nullable and changes it only when needed, so one pass brings any older
 * layout up to date. SpecialDateRealm gains notification, font and creation-date fields with
 * values for existing rows and has its nullability relaxed, and then KeyboardSettings is ensured.
 * Any exception except the two caught locally aborts the migration as a RuntimeException.
 */
package net.tellezo.beentogether.data;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class SchemaMigration implements RealmMigration {
    @Override
    public boolean equals(Object o) {
        // All instances compare equal with a constant hash, so configurations built with separate
        // SchemaMigration objects, as RealmHelper creates on each path, are treated as equal.
        return o instanceof SchemaMigration;
    }

    @Override
    public int hashCode() {
        return 37;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        try {
            RealmSchema schema = realm.getSchema();

            RealmObjectSchema mainTable = schema.get("SpecialDateRealm");
            // Without a SpecialDateRealm table nothing is upgraded, and KeyboardSettings is not
            // created in that case either.
            if (mainTable == null) {
                //no table yet
                return;
            }

            if (mainTable.isRequired("startDate")) {
                mainTable.setRequired("startDate", false);
            }

            // The presence of showOnNoti gates both fields; existing rows get true and notiOrder
            // 999, which sorts them after lower orders in RealmHelper.getDateList.
            if (!mainTable.hasField("showOnNoti")) {
                mainTable.addField("showOnNoti", Boolean.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setBoolean("showOnNoti", true);
                    }
                });

                mainTable.addField("notiOrder", int.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setLong("notiOrder", 999);
                    }
                });
            }

            if (!mainTable.hasField("fontType")) {
                mainTable.addField("fontType", int.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Derives fontType from the existing sysFont flag: false gives 4 and true
                        // gives 0, so sysFont must be present when this runs.
                        if (!obj.getBoolean("sysFont")) {
                            obj.setInt("fontType", 4);
                        }else{
                            obj.setInt("fontType", 0);
                        }
                    }
                });

                mainTable.addField("fontPath", String.class).transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setString("fontPath", "");
                    }
                });
            }

            if (!mainTable.hasField("createdDate")) {
                RealmObjectSchema schemaT = mainTable.addField("createdDate", Date.class);

                try{
                    // Nullability is set before the transform fills each existing row with the
                    // current time; a failure here is only printed.
                    if(!schemaT.isNullable("createdDate")){
                        schemaT.setNullable("createdDate", true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                schemaT.transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setDate("createdDate", new Date());
                    }
                });
            }

            // The nullability of topMessage stands for the whole group: if it is already nullable,
            // none of the other five fields is touched.
            if (!mainTable.isNullable("topMessage")) {
                mainTable.setNullable("topMessage", true);
                mainTable.setNullable("bottomMessage", true);
                mainTable.setNullable("name1", true);
                mainTable.setNullable("name2", true);
                mainTable.setNullable("selectedTheme", true);
                if (!mainTable.isNullable("fontPath")) {
                    mainTable.setNullable("fontPath", true);
                }
            }

            if(schema.get("KeyboardSettings") == null) {
                schema.create("KeyboardSettings")
                        .addField("keyboardDate", String.class)
                        .addField("keyboardDisplay", int.class);
            }

            // Unlike the steps above, a failure while making keyboardDate nullable is printed and
            // does not abort the migration.
            try{
                RealmObjectSchema kbTable = schema.get("KeyboardSettings");

                if(!kbTable.isNullable("keyboardDate")){
                    kbTable.setNullable("keyboardDate", true);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
