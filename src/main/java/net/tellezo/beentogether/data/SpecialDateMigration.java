/*
 * Upgrades the SpecialDateRealm schema in place. Each step checks whether its field already exists
 * rather than reading oldVersion, so a step runs only when the field is missing, whatever the
 * starting version. The steps add notification fields, add font fields derived from the older
 * sysFont flag, add a creation date, and make several string fields nullable. Any failure is
 * rethrown as a RuntimeException. equals and hashCode make every instance equal to every other.
 */
package net.tellezo.beentogether.data;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

import java.util.Date;
import java.util.Locale;

public class SpecialDateMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        try {
            RealmObjectSchema dateSchema = realm.getSchema().get("SpecialDateRealm");

            // showOnNoti stands for both notification fields, since notiOrder is only ever added
            // together with it.
            if (!dateSchema.hasField("showOnNoti")) {
                dateSchema.addField("showOnNoti", Boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("showOnNoti", true);
                            }
                        });
                // int.class creates a required integer field, so each existing row needs a value;
                // the transform sets it.
                dateSchema.addField("notiOrder", int.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setLong("notiOrder", 999);
                            }
                        });
            }

            if (!dateSchema.hasField("fontType")) {
                dateSchema.addField("fontType", int.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Reads the older sysFont flag, so it must still exist in the
                                // schema. Traced cases: sysFont true gives 0; false with a
                                // Japanese default locale gives 2; false with English gives 1.
                                boolean sysFont = obj.getBoolean("sysFont");
                                int fontType;

                                if (!sysFont) {
                                    // Locale.SIMPLIFIED_CHINESE has language "zh", so any Chinese
                                    // default locale, including Traditional, also gives 2.
                                    if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.JAPAN.getLanguage()) || Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                                        fontType = 2;
                                    } else {
                                        fontType = 1;
                                    }
                                } else {
                                    fontType = 0;
                                }

                                obj.setInt("fontType", fontType);
                            }
                        });

                dateSchema.addField("fontPath", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Existing rows get an empty path rather than null here;
                                // nullability is adjusted further down.
                                obj.setString("fontPath", "");
                            }
                        });
            }

            if (!dateSchema.hasField("createdDate")) {
                RealmObjectSchema resultSchema = dateSchema.addField("createdDate", Date.class);

                try {
                    // Makes the column nullable whether or not addField already did. A failure
                    // here is only printed, and the migration continues.
                    if (!resultSchema.isNullable("createdDate")) {
                        resultSchema.setNullable("createdDate", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                resultSchema.transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // The real creation time of existing rows is unknown, so each one gets the
                        // time of the migration.
                        obj.setDate("createdDate", new Date());
                    }
                });
            }

            // topMessage stands for the whole group: once it is nullable, the other fields are
            // assumed to be nullable as well.
            if (!dateSchema.isNullable("topMessage")) {
                dateSchema.setNullable("topMessage", true);
                dateSchema.setNullable("bottomMessage", true);
                dateSchema.setNullable("name1", true);
                dateSchema.setNullable("name2", true);
                dateSchema.setNullable("selectedTheme", true);
                // fontPath is checked on its own because it may already be nullable.
                if (!dateSchema.isNullable("fontPath")) {
                    dateSchema.setNullable("fontPath", true);
                }
            }
        } catch (Exception e) {
            // The exception escapes the migration. RealmProvider catches it on the retry path and
            // falls back to deleting the database.
            throw new RuntimeException("SpecialDateRealm migration failed", e);
        }
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which treats all instances as
        // equal.
        return 37;
    }

    @Override
    public boolean equals(Object o) {
        // Separately created instances compare equal, so configurations that RealmProvider builds
        // on each call compare equal too.
        return o instanceof SpecialDateMigration;
    }

}
