/*
 * Maps SpecialDateRealm objects onto rows of the class_SpecialDateRealm table in a Realm file.
 * Every realmGet$/realmSet$ accessor reads or writes one column of the row held in proxyState,
 * using column indices cached in SpecialDateRealmColumnInfo. initTable creates the 23-column
 * schema with objectId as an indexed string primary key. validateTable checks an existing file
 * against that schema and returns the indices the accessors rely on. Other static methods bring
 * data in from a JSONObject, a JsonReader or unmanaged objects, write native rows directly in
 * insert and insertOrUpdate, and copy rows back out to plain objects in createDetachedCopy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tellezo.beentogether.data.SpecialDateRealm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed SpecialDateRealm: it extends the model class so it can be used wherever one is
 * expected, but each accessor here goes to the bound database row instead of Java fields. The
 * constructor leaves the proxy unbound. The static factories and the Realm must set proxyState's
 * Realm and row before any accessor, toString, hashCode or equals is called, because all of them
 * read that row.
 */
public class SpecialDateRealmRealmProxy extends SpecialDateRealm
        implements SpecialDateRealmRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the table position of each of the 23 persisted fields, looked up by name once, so
     * accessors and native writes can pass plain long indices. The indices are final and belong to
     * the table they were resolved against. A proxy must only be given column info built from the
     * same table its row lives in, or reads and writes land in the wrong columns.
     */
    static final class SpecialDateRealmColumnInfo extends ColumnInfo {

        /**
         * Each index is a column position in class_SpecialDateRealm. The getters and setters below
         * and the native insert paths use these values directly, with no further lookup by name.
         */
        public final long objectIdIndex;
        public final long topMessageIndex;
        public final long bottomMessageIndex;
        public final long startDateIndex;
        public final long name1Index;
        public final long name2Index;
        public final long heartTypeIndex;
        public final long blurRadiusIndex;
        public final long nameTextColorIndex;
        public final long dayTextColorIndex;
        public final long barColorIndex;
        public final long fontSizeIndex;
        public final long selectedThemeIndex;
        public final long useThemeBackgroundIndex;
        public final long showPeriodIndex;
        public final long startZeroIndex;
        public final long sysFontIndex;
        public final long showBottomBarIndex;
        public final long showOnNotiIndex;
        public final long fontPathIndex;
        public final long fontTypeIndex;
        public final long notiOrderIndex;
        public final long createdDateIndex;

        /**
         * Resolves each field name through the inherited getValidColumnIndex, passing the file
         * path and class name with it, and keeps each result twice: once in a typed field for fast
         * access and once in a name-keyed map. validateTable builds one of these for each check,
         * and the proxy constructor receives it cast from ColumnInfo.
         */
        SpecialDateRealmColumnInfo(String path, Table table) {
            // Initial capacity is the field count of 23; one entry is added for each field below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(23);
            // objectId is the primary key column; insert, insertOrUpdate and the update lookups
            // read the key index from the table itself rather than from this field.
            this.objectIdIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "objectId");
            indicesMap.put("objectId", this.objectIdIndex);

            this.topMessageIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "topMessage");
            indicesMap.put("topMessage", this.topMessageIndex);

            this.bottomMessageIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "bottomMessage");
            indicesMap.put("bottomMessage", this.bottomMessageIndex);

            this.startDateIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "startDate");
            indicesMap.put("startDate", this.startDateIndex);

            this.name1Index = getValidColumnIndex(path, table, "SpecialDateRealm", "name1");
            indicesMap.put("name1", this.name1Index);

            this.name2Index = getValidColumnIndex(path, table, "SpecialDateRealm", "name2");
            indicesMap.put("name2", this.name2Index);

            this.heartTypeIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "heartType");
            indicesMap.put("heartType", this.heartTypeIndex);

            this.blurRadiusIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "blurRadius");
            indicesMap.put("blurRadius", this.blurRadiusIndex);

            this.nameTextColorIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "nameTextColor");
            indicesMap.put("nameTextColor", this.nameTextColorIndex);

            this.dayTextColorIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "dayTextColor");
            indicesMap.put("dayTextColor", this.dayTextColorIndex);

            this.barColorIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "barColor");
            indicesMap.put("barColor", this.barColorIndex);

            this.fontSizeIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "fontSize");
            indicesMap.put("fontSize", this.fontSizeIndex);

            this.selectedThemeIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "selectedTheme");
            indicesMap.put("selectedTheme", this.selectedThemeIndex);

            this.useThemeBackgroundIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "useThemeBackground");
            indicesMap.put("useThemeBackground", this.useThemeBackgroundIndex);

            this.showPeriodIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "showPeriod");
            indicesMap.put("showPeriod", this.showPeriodIndex);

            this.startZeroIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "startZero");
            indicesMap.put("startZero", this.startZeroIndex);

            this.sysFontIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "sysFont");
            indicesMap.put("sysFont", this.sysFontIndex);

            this.showBottomBarIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "showBottomBar");
            indicesMap.put("showBottomBar", this.showBottomBarIndex);

            this.showOnNotiIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "showOnNoti");
            indicesMap.put("showOnNoti", this.showOnNotiIndex);

            this.fontPathIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "fontPath");
            indicesMap.put("fontPath", this.fontPathIndex);

            this.fontTypeIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "fontType");
            indicesMap.put("fontType", this.fontTypeIndex);

            this.notiOrderIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "notiOrder");
            indicesMap.put("notiOrder", this.notiOrderIndex);

            this.createdDateIndex = getValidColumnIndex(path, table, "SpecialDateRealm", "createdDate");
            indicesMap.put("createdDate", this.createdDateIndex);

            // Registers the name-keyed copy of the indices with the base class, so code that only
            // knows a field name can reach the same positions the typed fields hold.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Field names in the same order as the columns initTable adds. getFieldNames returns this one
     * shared list to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Built in a temporary list first so the static field can be assigned once, already
        // wrapped, at the end of the block.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("objectId");
        fieldNames.add("topMessage");
        fieldNames.add("bottomMessage");
        fieldNames.add("startDate");
        fieldNames.add("name1");
        fieldNames.add("name2");
        fieldNames.add("heartType");
        fieldNames.add("blurRadius");
        fieldNames.add("nameTextColor");
        fieldNames.add("dayTextColor");
        fieldNames.add("barColor");
        fieldNames.add("fontSize");
        fieldNames.add("selectedTheme");
        fieldNames.add("useThemeBackground");
        fieldNames.add("showPeriod");
        fieldNames.add("startZero");
        fieldNames.add("sysFont");
        fieldNames.add("showBottomBar");
        fieldNames.add("showOnNoti");
        fieldNames.add("fontPath");
        fieldNames.add("fontType");
        fieldNames.add("notiOrder");
        fieldNames.add("createdDate");
        // The unmodifiable wrapper makes add or remove on the shared list throw
        // UnsupportedOperationException, so no caller of getFieldNames can change what other
        // callers see.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices used by every accessor of this proxy. The constructor casts the incoming
     * ColumnInfo, so passing column info of another class fails right away with ClassCastException
     * instead of at the first field access.
     */
    private final SpecialDateRealmColumnInfo columnInfo;
    /**
     * Carries the Realm and row this proxy is bound to. Both are set after construction through
     * realmGet$proxyState(), and every accessor, hashCode and equals reads them.
     */
    private final ProxyState<SpecialDateRealm> proxyState;

    /**
     * Package-private constructor used by the Realm and by the factories below. It stores the
     * column info and creates the proxy state, but does not bind a Realm or row.
     */
    SpecialDateRealmRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SpecialDateRealmColumnInfo)columnInfo;
        // The state records the model class and this proxy as its owner; the Realm and row are
        // added later with setRealm$realm and setRow$realm.
        this.proxyState = new ProxyState<SpecialDateRealm>(SpecialDateRealm.class, this);
    }

    /**
     * Every getter has this shape: check the owning Realm, then read one column of the bound row
     * at the cached index. objectId is the primary key, so on a row created by copy or
     * createOrUpdateUsingJsonObject it holds the key passed to createObject.
     */
    public String realmGet$objectId() {
        // Runs before every row access in this class, so using the object after its Realm was
        // closed, or from another thread, fails at this point rather than reaching the native row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.objectIdIndex);
    }

    /**
     * The primary key column was created NOT_NULLABLE, so null is rejected with
     * IllegalArgumentException before the row is touched. The nullable string setters below store
     * null instead. JSON input with a null objectId reaches this check through both JSON
     * factories.
     */
    public void realmSet$objectId(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // The check comes after checkIfValid, so an invalid Realm is reported first even when
            // the value is also null.
            throw new IllegalArgumentException("Trying to set non-nullable field 'objectId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.objectIdIndex, value);
    }

    /**
     * topMessage is a NULLABLE string column, so this getter may return null; toString prints such
     * a value as the word null.
     */
    public String realmGet$topMessage() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.topMessageIndex);
    }

    /**
     * Nullable string setters clear the cell with setNull and return early, so setString is only
     * ever given a non-null value.
     */
    public void realmSet$topMessage(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.topMessageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.topMessageIndex, value);
    }

    /**
     * bottomMessage is nullable like topMessage; validateTable requires its column to stay
     * nullable so this getter can return null.
     */
    public String realmGet$bottomMessage() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bottomMessageIndex);
    }

    /**
     * Same null handling as topMessage: null becomes an empty cell, anything else is written as a
     * string, the empty string included.
     */
    public void realmSet$bottomMessage(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bottomMessageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bottomMessageIndex, value);
    }

    /**
     * Date columns are read as null when the cell is empty, so getDate is only asked for a present
     * value. Callers get null back for a row whose startDate was never set or was cleared.
     */
    public Date realmGet$startDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.startDateIndex) ? null : proxyState.getRow$realm().getDate(columnInfo.startDateIndex);
    }

    /**
     * A null Date clears the cell. Any other Date is stored through setDate, and insert paths
     * store the same instant from getTime as milliseconds.
     */
    public void realmSet$startDate(Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.startDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.startDateIndex, value);
    }

    /**
     * name1 is a nullable string, read the same way as the other optional texts.
     */
    public String realmGet$name1() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.name1Index);
    }

    /**
     * Null clears name1 and skips the string write; validateTable rejects a file where this column
     * has become required.
     */
    public void realmSet$name1(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.name1Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.name1Index, value);
    }

    /**
     * name2 mirrors name1 in storage and nullability.
     */
    public String realmGet$name2() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.name2Index);
    }

    /**
     * Null clears name2; any other value, including an empty string, is stored as given.
     */
    public void realmSet$name2(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.name2Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.name2Index, value);
    }

    /**
     * Integer columns hold 64-bit longs and are narrowed to int here. A stored value outside int
     * range keeps only its low 32 bits, e.g. 4294967297 (2^32 + 1) comes back as 1. Values written
     * through the setters always fit, since they start as int.
     */
    public int realmGet$heartType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.heartTypeIndex);
    }

    /**
     * Widening int to long loses nothing, so int setters need no range check, and primitives
     * cannot be null, so there is no null branch. The column is NOT_NULLABLE to match.
     */
    public void realmSet$heartType(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.heartTypeIndex, (long) value);
    }

    /**
     * blurRadius is stored and narrowed the same way as heartType; the getter returns whatever int
     * was last written, with no range applied here.
     */
    public int realmGet$blurRadius() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.blurRadiusIndex);
    }

    /**
     * No bounds are enforced on blurRadius here; negative values are stored as they are.
     */
    public void realmSet$blurRadius(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.blurRadiusIndex, (long) value);
    }

    /**
     * nameTextColor is an int column like the others; the int is returned as stored, with no
     * conversion between color formats in this class.
     */
    public int realmGet$nameTextColor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.nameTextColorIndex);
    }

    /**
     * The full 32-bit int, sign bit included, becomes a long, so a negative int such as -1 is
     * stored as the long -1 and read back as -1.
     */
    public void realmSet$nameTextColor(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.nameTextColorIndex, (long) value);
    }

    /**
     * dayTextColor is read with the same narrowing as nameTextColor.
     */
    public int realmGet$dayTextColor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.dayTextColorIndex);
    }

    /**
     * Stored as a long, like every int field of this class.
     */
    public void realmSet$dayTextColor(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dayTextColorIndex, (long) value);
    }

    /**
     * barColor is read from its own NOT_NULLABLE integer column.
     */
    public int realmGet$barColor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.barColorIndex);
    }

    /**
     * Written without a null branch, since the parameter is a primitive.
     */
    public void realmSet$barColor(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.barColorIndex, (long) value);
    }

    /**
     * fontSize is an int column. A fresh row created by insert always receives the Java field
     * value, so an unset field stores 0.
     */
    public int realmGet$fontSize() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fontSizeIndex);
    }

    /**
     * No minimum or maximum is enforced on fontSize here.
     */
    public void realmSet$fontSize(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fontSizeIndex, (long) value);
    }

    /**
     * selectedTheme is a nullable string; createDetachedCopy and update pass its null straight
     * through.
     */
    public String realmGet$selectedTheme() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.selectedThemeIndex);
    }

    /**
     * Null clears the selectedTheme cell, just as the other nullable strings do.
     */
    public void realmSet$selectedTheme(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.selectedThemeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.selectedThemeIndex, value);
    }

    /**
     * Boolean columns are NOT_NULLABLE, so the value is read directly with no isNull check.
     * validateTable refuses a file where one of them became nullable.
     */
    public boolean realmGet$useThemeBackground() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.useThemeBackgroundIndex);
    }

    /**
     * Booleans are written directly; there is no null case for a primitive.
     */
    public void realmSet$useThemeBackground(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.useThemeBackgroundIndex, value);
    }

    /**
     * showPeriod is read from its own boolean column, like the other flags.
     */
    public boolean realmGet$showPeriod() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.showPeriodIndex);
    }

    /**
     * Writes the flag for this row only; no other field is touched.
     */
    public void realmSet$showPeriod(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.showPeriodIndex, value);
    }

    /**
     * startZero is a plain boolean flag read from its column.
     */
    public boolean realmGet$startZero() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.startZeroIndex);
    }

    /**
     * Stores the flag as given.
     */
    public void realmSet$startZero(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.startZeroIndex, value);
    }

    /**
     * sysFont is a boolean flag; fontPath and fontType are separate columns and are not read here.
     */
    public boolean realmGet$sysFont() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.sysFontIndex);
    }

    /**
     * Stores sysFont without changing fontPath or fontType.
     */
    public void realmSet$sysFont(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.sysFontIndex, value);
    }

    /**
     * showBottomBar is read from its own boolean column.
     */
    public boolean realmGet$showBottomBar() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.showBottomBarIndex);
    }

    /**
     * Stores the flag as given.
     */
    public void realmSet$showBottomBar(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.showBottomBarIndex, value);
    }

    /**
     * showOnNoti is a boolean column with no null state.
     */
    public boolean realmGet$showOnNoti() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.showOnNotiIndex);
    }

    /**
     * Stores showOnNoti; notiOrder is a separate int column set through its own setter.
     */
    public void realmSet$showOnNoti(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.showOnNotiIndex, value);
    }

    /**
     * fontPath is a nullable string column, so a row without a path reads as null.
     */
    public String realmGet$fontPath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fontPathIndex);
    }

    /**
     * Null clears fontPath; otherwise the path string is stored as given, without any check that
     * it names an existing file.
     */
    public void realmSet$fontPath(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fontPathIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fontPathIndex, value);
    }

    /**
     * fontType is an int column read with the usual long-to-int narrowing.
     */
    public int realmGet$fontType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fontTypeIndex);
    }

    /**
     * Stores fontType as a long.
     */
    public void realmSet$fontType(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fontTypeIndex, (long) value);
    }

    /**
     * notiOrder is an int column; this class gives it no meaning beyond storing and returning it.
     */
    public int realmGet$notiOrder() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.notiOrderIndex);
    }

    /**
     * Stores notiOrder without checking it against the values in other rows.
     */
    public void realmSet$notiOrder(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.notiOrderIndex, (long) value);
    }

    /**
     * createdDate follows the same isNull guard as startDate, returning null for an empty cell.
     */
    public Date realmGet$createdDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().isNull(columnInfo.createdDateIndex) ? null : proxyState.getRow$realm().getDate(columnInfo.createdDateIndex);
    }

    /**
     * Null clears createdDate; otherwise the Date is stored through setDate.
     */
    public void realmSet$createdDate(Date value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.createdDateIndex, value);
    }

    /**
     * On first use, creates the class_SpecialDateRealm table with all 23 columns in FIELD_NAMES
     * order, then indexes and keys objectId. If the table already exists it is returned unchanged
     * and its columns are not checked; validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // The hasTable check ensures columns are only added to a table that did not exist yet;
        // adding them to an existing table would add a second set of columns.
        if (!transaction.hasTable("class_SpecialDateRealm")) {
            // getTable returns the table for this name, and the calls below give it its columns.
            Table table = transaction.getTable("class_SpecialDateRealm");
            // objectId is the only non-nullable string. The other strings and both dates are
            // NULLABLE, while every int and boolean column is NOT_NULLABLE, matching Java
            // primitives that cannot hold null.
            table.addColumn(RealmFieldType.STRING, "objectId", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "topMessage", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "bottomMessage", Table.NULLABLE);
            table.addColumn(RealmFieldType.DATE, "startDate", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "name1", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "name2", Table.NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "heartType", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "blurRadius", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "nameTextColor", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "dayTextColor", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "barColor", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "fontSize", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "selectedTheme", Table.NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "useThemeBackground", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "showPeriod", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "startZero", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "sysFont", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "showBottomBar", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "showOnNoti", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "fontPath", Table.NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "fontType", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "notiOrder", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.DATE, "createdDate", Table.NULLABLE);
            // The search index is added to objectId before it becomes the primary key;
            // validateTable later demands both on this column.
            table.addSearchIndex(table.getColumnIndex("objectId"));
            table.setPrimaryKey("objectId");
            return table;
        }
        // Existing table: returned as found, with no schema work inside the transaction.
        return transaction.getTable("class_SpecialDateRealm");
    }

    /**
     * Checks an existing table against the expected schema and returns column info for it. It
     * stops with RealmMigrationNeededException at the first mismatch: the table is missing, the
     * column count is not 23, or a field's column is missing, has the wrong type or has the wrong
     * nullability. A null objectId in a nullable key column throws IllegalStateException instead.
     */
    public static SpecialDateRealmRealmProxy.SpecialDateRealmColumnInfo validateTable(ImplicitTransaction transaction) {
        // A file that never had this class fails here before any column is looked at.
        if (!transaction.hasTable("class_SpecialDateRealm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The 'SpecialDateRealm' class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SpecialDateRealm");
        // Count check first: an extra or missing column fails before names are compared, e.g. a
        // file with 24 columns yields "expected 23 but was 24".
        if (table.getColumnCount() != 23) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 23 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the name and type of columns 0 to 22; the count check above guarantees exactly
        // these positions exist.
        for (long i = 0; i < 23; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column info is built before the per-field checks so that nullability can be tested
        // through its indices. Its lookups by name run against the same table.
        final SpecialDateRealmRealmProxy.SpecialDateRealmColumnInfo columnInfo = new SpecialDateRealmRealmProxy.SpecialDateRealmColumnInfo(transaction.getPath(), table);

        // Per-field checks run in column order: presence, then type, then nullability. Only the
        // first failing field is reported.
        if (!columnTypes.containsKey("objectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'objectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("objectId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'objectId' in existing Realm file.");
        }
        // A nullable objectId column is accepted only while it holds no null. If findFirstNull
        // finds a null row, IllegalStateException is thrown instead of a migration request,
        // because a null key cannot become a non-null primary key.
        if (table.isColumnNullable(columnInfo.objectIdIndex) && table.findFirstNull(columnInfo.objectIdIndex) != io.realm.internal.Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'objectId'. Either maintain the same type for primary key field 'objectId', or remove the object with null value before migration.");
        }
        // The table's primary key must be exactly the objectId column; a missing key or a key on
        // another column both fail here.
        if (table.getPrimaryKey() != table.getColumnIndex("objectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'objectId' in existing Realm file. Add @PrimaryKey.");
        }
        // The search index added by initTable must still be present on objectId.
        if (!table.hasSearchIndex(table.getColumnIndex("objectId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'objectId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // topMessage must exist and be a string.
        if (!columnTypes.containsKey("topMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'topMessage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("topMessage") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'topMessage' in existing Realm file.");
        }
        // Nullable fields must stay nullable in the file. A column that became required there is
        // rejected, since the setters write null into it.
        if (!table.isColumnNullable(columnInfo.topMessageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'topMessage' is required. Either set @Required to field 'topMessage' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bottomMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bottomMessage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bottomMessage") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'bottomMessage' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.bottomMessageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'bottomMessage' is required. Either set @Required to field 'bottomMessage' or migrate using RealmObjectSchema.setNullable().");
        }
        // startDate must be a DATE column; a column stored as another type fails even if its name
        // matches.
        if (!columnTypes.containsKey("startDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'startDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'startDate' in existing Realm file.");
        }
        // Like the nullable strings, the date column must accept null, because realmSet$startDate
        // clears it with setNull.
        if (!table.isColumnNullable(columnInfo.startDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'startDate' is required. Either set @Required to field 'startDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // name1 is checked like topMessage: present, STRING, nullable.
        if (!columnTypes.containsKey("name1")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name1") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name1' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.name1Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name1' is required. Either set @Required to field 'name1' or migrate using RealmObjectSchema.setNullable().");
        }
        // name2 gets the same three checks as name1.
        if (!columnTypes.containsKey("name2")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name2") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name2' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.name2Index)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name2' is required. Either set @Required to field 'name2' or migrate using RealmObjectSchema.setNullable().");
        }
        // heartType must be an INTEGER column.
        if (!columnTypes.containsKey("heartType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'heartType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("heartType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'heartType' in existing Realm file.");
        }
        // Primitive fields follow the opposite rule: the column must not be nullable, because the
        // int getter cannot return null for an empty cell.
        if (table.isColumnNullable(columnInfo.heartTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'heartType' does support null values in the existing Realm file. Use corresponding boxed type for field 'heartType' or migrate using RealmObjectSchema.setNullable().");
        }
        // blurRadius gets the same integer and non-null checks as heartType.
        if (!columnTypes.containsKey("blurRadius")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'blurRadius' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("blurRadius") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'blurRadius' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.blurRadiusIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'blurRadius' does support null values in the existing Realm file. Use corresponding boxed type for field 'blurRadius' or migrate using RealmObjectSchema.setNullable().");
        }
        // nameTextColor: INTEGER and not nullable.
        if (!columnTypes.containsKey("nameTextColor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nameTextColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nameTextColor") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'nameTextColor' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.nameTextColorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'nameTextColor' does support null values in the existing Realm file. Use corresponding boxed type for field 'nameTextColor' or migrate using RealmObjectSchema.setNullable().");
        }
        // dayTextColor: INTEGER and not nullable.
        if (!columnTypes.containsKey("dayTextColor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dayTextColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dayTextColor") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'dayTextColor' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.dayTextColorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dayTextColor' does support null values in the existing Realm file. Use corresponding boxed type for field 'dayTextColor' or migrate using RealmObjectSchema.setNullable().");
        }
        // barColor: INTEGER and not nullable.
        if (!columnTypes.containsKey("barColor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'barColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("barColor") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'barColor' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.barColorIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'barColor' does support null values in the existing Realm file. Use corresponding boxed type for field 'barColor' or migrate using RealmObjectSchema.setNullable().");
        }
        // fontSize: INTEGER and not nullable.
        if (!columnTypes.containsKey("fontSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fontSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fontSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'fontSize' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fontSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fontSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'fontSize' or migrate using RealmObjectSchema.setNullable().");
        }
        // selectedTheme is checked as a nullable string.
        if (!columnTypes.containsKey("selectedTheme")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'selectedTheme' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("selectedTheme") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'selectedTheme' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.selectedThemeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'selectedTheme' is required. Either set @Required to field 'selectedTheme' or migrate using RealmObjectSchema.setNullable().");
        }
        // useThemeBackground must be a BOOLEAN column.
        if (!columnTypes.containsKey("useThemeBackground")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'useThemeBackground' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("useThemeBackground") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'useThemeBackground' in existing Realm file.");
        }
        // Boolean fields, like ints, must be non-nullable, since the getter returns a primitive.
        if (table.isColumnNullable(columnInfo.useThemeBackgroundIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'useThemeBackground' does support null values in the existing Realm file. Use corresponding boxed type for field 'useThemeBackground' or migrate using RealmObjectSchema.setNullable().");
        }
        // showPeriod: BOOLEAN and not nullable.
        if (!columnTypes.containsKey("showPeriod")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'showPeriod' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("showPeriod") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'showPeriod' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.showPeriodIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'showPeriod' does support null values in the existing Realm file. Use corresponding boxed type for field 'showPeriod' or migrate using RealmObjectSchema.setNullable().");
        }
        // startZero: BOOLEAN and not nullable.
        if (!columnTypes.containsKey("startZero")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'startZero' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startZero") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'startZero' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.startZeroIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'startZero' does support null values in the existing Realm file. Use corresponding boxed type for field 'startZero' or migrate using RealmObjectSchema.setNullable().");
        }
        // sysFont: BOOLEAN and not nullable.
        if (!columnTypes.containsKey("sysFont")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sysFont' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sysFont") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'sysFont' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sysFontIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sysFont' does support null values in the existing Realm file. Use corresponding boxed type for field 'sysFont' or migrate using RealmObjectSchema.setNullable().");
        }
        // showBottomBar: BOOLEAN and not nullable.
        if (!columnTypes.containsKey("showBottomBar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'showBottomBar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("showBottomBar") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'showBottomBar' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.showBottomBarIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'showBottomBar' does support null values in the existing Realm file. Use corresponding boxed type for field 'showBottomBar' or migrate using RealmObjectSchema.setNullable().");
        }
        // showOnNoti: BOOLEAN and not nullable.
        if (!columnTypes.containsKey("showOnNoti")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'showOnNoti' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("showOnNoti") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'showOnNoti' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.showOnNotiIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'showOnNoti' does support null values in the existing Realm file. Use corresponding boxed type for field 'showOnNoti' or migrate using RealmObjectSchema.setNullable().");
        }
        // fontPath is checked as a nullable string.
        if (!columnTypes.containsKey("fontPath")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fontPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fontPath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fontPath' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fontPathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fontPath' is required. Either set @Required to field 'fontPath' or migrate using RealmObjectSchema.setNullable().");
        }
        // fontType: INTEGER and not nullable.
        if (!columnTypes.containsKey("fontType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fontType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fontType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'fontType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fontTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fontType' does support null values in the existing Realm file. Use corresponding boxed type for field 'fontType' or migrate using RealmObjectSchema.setNullable().");
        }
        // notiOrder: INTEGER and not nullable.
        if (!columnTypes.containsKey("notiOrder")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notiOrder' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notiOrder") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'notiOrder' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notiOrderIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'notiOrder' does support null values in the existing Realm file. Use corresponding boxed type for field 'notiOrder' or migrate using RealmObjectSchema.setNullable().");
        }
        // createdDate gets the same DATE and nullable checks as startDate.
        if (!columnTypes.containsKey("createdDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'createdDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.createdDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'createdDate' is required. Either set @Required to field 'createdDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after all 23 fields passed; the caller uses these indices for every proxy
        // of this class.
        return columnInfo;
    }

    /**
     * The class name with the class_ prefix, the same string that initTable and validateTable pass
     * to the transaction.
     */
    public static String getTableName() {
        return "class_SpecialDateRealm";
    }

    /**
     * Returns the shared unmodifiable list in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed object from a JSONObject. With update set and a non-null
     * objectId that matches a row, that row is wrapped in a new proxy; otherwise a new object is
     * created. Each key present in the JSON is then written through its setter, while absent keys
     * leave the column as it was, or at its default on a new row.
     */
    public static SpecialDateRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        SpecialDateRealm obj = null;
        if (update) {
            // The primary key index is read from the table itself, not from column info.
            Table table = realm.getTable(SpecialDateRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // isNull is also true for an absent key in org.json, so a missing or null objectId
            // skips the lookup and leaves rowIndex at NO_MATCH, which leads to creating a new
            // object below.
            if (!json.isNull("objectId")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("objectId"));
            }
            // Matching row: the proxy is bound by hand, Realm first and then row, the same order
            // copyOrUpdate uses, before any setter runs on it.
            if (rowIndex != Table.NO_MATCH) {
                obj = new io.realm.SpecialDateRealmRealmProxy(realm.schema.getColumnInfo(SpecialDateRealm.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // Reached when update is false or no row matched. createObject receives the JSON objectId
        // so the row is created with its key. A JSON null is passed on as null, and a JSON without
        // the key uses the overload that takes no key.
        if (obj == null) {
            if (json.has("objectId")) {
                if (json.isNull("objectId")) {
                    obj = (io.realm.SpecialDateRealmRealmProxy) realm.createObject(SpecialDateRealm.class, null);
                } else {
                    obj = (io.realm.SpecialDateRealmRealmProxy) realm.createObject(SpecialDateRealm.class, json.getString("objectId"));
                }
            } else {
                obj = (io.realm.SpecialDateRealmRealmProxy) realm.createObject(SpecialDateRealm.class);
            }
        }
        // objectId is then written again through the setter. A JSON null here reaches
        // realmSet$objectId(null), which throws IllegalArgumentException after the object has been
        // created.
        if (json.has("objectId")) {
            if (json.isNull("objectId")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$objectId(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$objectId((String) json.getString("objectId"));
            }
        }
        // Nullable strings map JSON null to a cleared cell; getString turns any other JSON value
        // into its string form.
        if (json.has("topMessage")) {
            if (json.isNull("topMessage")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$topMessage(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$topMessage((String) json.getString("topMessage"));
            }
        }
        if (json.has("bottomMessage")) {
            if (json.isNull("bottomMessage")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$bottomMessage(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$bottomMessage((String) json.getString("bottomMessage"));
            }
        }
        // Dates accept null, a string or a number.
        if (json.has("startDate")) {
            if (json.isNull("startDate")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startDate(null);
            } else {
                // A string is parsed by JsonUtils.stringToDate. Anything else is read with getLong
                // as milliseconds since the epoch, e.g. 86400000 becomes one day after the epoch.
                Object timestamp = json.get("startDate");
                if (timestamp instanceof String) {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startDate(new Date(json.getLong("startDate")));
                }
            }
        }
        if (json.has("name1")) {
            if (json.isNull("name1")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name1(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name1((String) json.getString("name1"));
            }
        }
        if (json.has("name2")) {
            if (json.isNull("name2")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name2(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name2((String) json.getString("name2"));
            }
        }
        // Primitive fields reject JSON null with IllegalArgumentException. Fields already written
        // above stay set on the object, since nothing here undoes them.
        if (json.has("heartType")) {
            if (json.isNull("heartType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'heartType' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$heartType((int) json.getInt("heartType"));
            }
        }
        // blurRadius follows the heartType rule: null throws, any other value is read with getInt.
        if (json.has("blurRadius")) {
            if (json.isNull("blurRadius")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'blurRadius' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$blurRadius((int) json.getInt("blurRadius"));
            }
        }
        // nameTextColor: null throws, otherwise getInt.
        if (json.has("nameTextColor")) {
            if (json.isNull("nameTextColor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nameTextColor' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$nameTextColor((int) json.getInt("nameTextColor"));
            }
        }
        // dayTextColor: null throws, otherwise getInt.
        if (json.has("dayTextColor")) {
            if (json.isNull("dayTextColor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dayTextColor' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$dayTextColor((int) json.getInt("dayTextColor"));
            }
        }
        // barColor: null throws, otherwise getInt.
        if (json.has("barColor")) {
            if (json.isNull("barColor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'barColor' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$barColor((int) json.getInt("barColor"));
            }
        }
        // fontSize: null throws, otherwise getInt.
        if (json.has("fontSize")) {
            if (json.isNull("fontSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fontSize' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontSize((int) json.getInt("fontSize"));
            }
        }
        // selectedTheme takes null as a cleared cell, like the other nullable strings.
        if (json.has("selectedTheme")) {
            if (json.isNull("selectedTheme")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$selectedTheme(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$selectedTheme((String) json.getString("selectedTheme"));
            }
        }
        // Boolean fields also throw on null; other values are read with getBoolean.
        if (json.has("useThemeBackground")) {
            if (json.isNull("useThemeBackground")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'useThemeBackground' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$useThemeBackground((boolean) json.getBoolean("useThemeBackground"));
            }
        }
        // showPeriod: null throws, otherwise getBoolean.
        if (json.has("showPeriod")) {
            if (json.isNull("showPeriod")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'showPeriod' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$showPeriod((boolean) json.getBoolean("showPeriod"));
            }
        }
        // startZero: null throws, otherwise getBoolean.
        if (json.has("startZero")) {
            if (json.isNull("startZero")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startZero' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startZero((boolean) json.getBoolean("startZero"));
            }
        }
        // sysFont: null throws, otherwise getBoolean.
        if (json.has("sysFont")) {
            if (json.isNull("sysFont")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sysFont' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$sysFont((boolean) json.getBoolean("sysFont"));
            }
        }
        // showBottomBar: null throws, otherwise getBoolean.
        if (json.has("showBottomBar")) {
            if (json.isNull("showBottomBar")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'showBottomBar' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$showBottomBar((boolean) json.getBoolean("showBottomBar"));
            }
        }
        // showOnNoti: null throws, otherwise getBoolean.
        if (json.has("showOnNoti")) {
            if (json.isNull("showOnNoti")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'showOnNoti' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$showOnNoti((boolean) json.getBoolean("showOnNoti"));
            }
        }
        // fontPath accepts null like the other optional strings.
        if (json.has("fontPath")) {
            if (json.isNull("fontPath")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontPath(null);
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontPath((String) json.getString("fontPath"));
            }
        }
        // fontType: null throws, otherwise getInt.
        if (json.has("fontType")) {
            if (json.isNull("fontType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fontType' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontType((int) json.getInt("fontType"));
            }
        }
        // notiOrder: null throws, otherwise getInt.
        if (json.has("notiOrder")) {
            if (json.isNull("notiOrder")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'notiOrder' to null.");
            } else {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$notiOrder((int) json.getInt("notiOrder"));
            }
        }
        // createdDate accepts the same three forms as startDate: null, a date string or epoch
        // milliseconds.
        if (json.has("createdDate")) {
            if (json.isNull("createdDate")) {
                ((SpecialDateRealmRealmProxyInterface) obj).realmSet$createdDate(null);
            } else {
                Object timestamp = json.get("createdDate");
                if (timestamp instanceof String) {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$createdDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$createdDate(new Date(json.getLong("createdDate")));
                }
            }
        }
        // The object is managed whichever path was taken, since it came from createObject or was
        // bound to an existing row.
        return obj;
    }

    /**
     * Streams one JSON object into a newly created managed object. The object is created before
     * any key is read, so values are applied in the order the reader yields them, and unknown keys
     * are skipped. Unlike the JSONObject variant, it never looks up an existing row by objectId.
     */
    public static SpecialDateRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created without a key: objectId, if present in the stream, is set through its setter
        // when its name comes up.
        SpecialDateRealm obj = realm.createObject(SpecialDateRealm.class);
        // The reader must be positioned at the start of an object; beginObject consumes the
        // opening brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("objectId")) {
                // A NULL token must be consumed with skipValue before setting, or the reader would
                // still be on the null when nextName runs next.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$objectId(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$objectId((String) reader.nextString());
                }
            } else if (name.equals("topMessage")) {
                // topMessage: a null token clears the cell, a string is stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$topMessage(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$topMessage((String) reader.nextString());
                }
            } else if (name.equals("bottomMessage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$bottomMessage(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$bottomMessage((String) reader.nextString());
                }
            } else if (name.equals("startDate")) {
                // Dates in the stream may be null, a number or a string; peek picks the branch
                // without consuming the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numbers are epoch milliseconds. Only values above -1 are stored, so 0 is
                    // stored as the epoch itself while -5 is consumed and dropped, leaving the
                    // column unchanged.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startDate(new Date(timestamp));
                    }
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("name1")) {
                // name1: null clears, a string is stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name1(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name1((String) reader.nextString());
                }
            } else if (name.equals("name2")) {
                // name2: null clears, a string is stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name2(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$name2((String) reader.nextString());
                }
            } else if (name.equals("heartType")) {
                // On null, the token is consumed before throwing, so the reader is past the value
                // when the exception leaves.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'heartType' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$heartType((int) reader.nextInt());
                }
            } else if (name.equals("blurRadius")) {
                // blurRadius: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'blurRadius' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$blurRadius((int) reader.nextInt());
                }
            } else if (name.equals("nameTextColor")) {
                // nameTextColor: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'nameTextColor' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$nameTextColor((int) reader.nextInt());
                }
            } else if (name.equals("dayTextColor")) {
                // dayTextColor: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dayTextColor' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$dayTextColor((int) reader.nextInt());
                }
            } else if (name.equals("barColor")) {
                // barColor: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'barColor' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$barColor((int) reader.nextInt());
                }
            } else if (name.equals("fontSize")) {
                // fontSize: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fontSize' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontSize((int) reader.nextInt());
                }
            } else if (name.equals("selectedTheme")) {
                // selectedTheme: null clears, a string is stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$selectedTheme(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$selectedTheme((String) reader.nextString());
                }
            } else if (name.equals("useThemeBackground")) {
                // Booleans follow the int rule: a null token throws, any other value is read with
                // nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'useThemeBackground' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$useThemeBackground((boolean) reader.nextBoolean());
                }
            } else if (name.equals("showPeriod")) {
                // showPeriod: a null token throws, otherwise nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'showPeriod' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$showPeriod((boolean) reader.nextBoolean());
                }
            } else if (name.equals("startZero")) {
                // startZero: a null token throws, otherwise nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startZero' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$startZero((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sysFont")) {
                // sysFont: a null token throws, otherwise nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sysFont' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$sysFont((boolean) reader.nextBoolean());
                }
            } else if (name.equals("showBottomBar")) {
                // showBottomBar: a null token throws, otherwise nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'showBottomBar' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$showBottomBar((boolean) reader.nextBoolean());
                }
            } else if (name.equals("showOnNoti")) {
                // showOnNoti: a null token throws, otherwise nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'showOnNoti' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$showOnNoti((boolean) reader.nextBoolean());
                }
            } else if (name.equals("fontPath")) {
                // fontPath: null clears, a string is stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontPath(null);
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontPath((String) reader.nextString());
                }
            } else if (name.equals("fontType")) {
                // fontType: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fontType' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$fontType((int) reader.nextInt());
                }
            } else if (name.equals("notiOrder")) {
                // notiOrder: a null token throws, otherwise nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'notiOrder' to null.");
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$notiOrder((int) reader.nextInt());
                }
            } else if (name.equals("createdDate")) {
                // createdDate follows the startDate branches, including dropping numbers below
                // zero.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$createdDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SpecialDateRealmRealmProxyInterface) obj).realmSet$createdDate(new Date(timestamp));
                    }
                } else {
                    ((SpecialDateRealmRealmProxyInterface) obj).realmSet$createdDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown names have their whole value skipped, nested objects and arrays
                // included, so the loop resumes at the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; the caller's reader is left just after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for bringing any SpecialDateRealm into this Realm. Objects from another thread
     * are rejected, objects already in a Realm at this path are returned as is, and cached sources
     * return their earlier result. With update set and a matching objectId, the existing row is
     * overwritten through update; otherwise copy creates a new row.
     */
    public static SpecialDateRealm copyOrUpdate(Realm realm, SpecialDateRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread is refused with IllegalArgumentException,
        // since its row cannot be read from here. Unmanaged objects have no Realm and pass this
        // check.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Already managed by a Realm with the same path: nothing is copied and the same instance
        // comes back.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The cache maps each source to its managed counterpart for one copy operation, so a
        // source seen twice is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SpecialDateRealm) cachedRealmObject;
        } else {
            SpecialDateRealm realmObject = null;
            // Starts as the caller's flag and drops to false when no row has the key, which sends
            // the object down the copy path.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(SpecialDateRealm.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Lookup by the source's objectId; a match is reused, otherwise a new row is made.
                long rowIndex = table.findFirstString(pkColumnIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$objectId());
                if (rowIndex != Table.NO_MATCH) {
                    // A fresh proxy is bound to the found row, Realm first and then row, before it
                    // is used.
                    realmObject = new io.realm.SpecialDateRealmRealmProxy(realm.schema.getColumnInfo(SpecialDateRealm.class));
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // The pair is cached before update copies any field.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row has this key, so copy will create one even though update was
                    // requested.
                    canUpdate = false;
                }
            }

            // canUpdate is true only when a row was found, so realmObject is non-null on this
            // branch.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's objectId and copies all 23 fields through the
     * accessors. The cache is filled right after creation, before the fields are written, so any
     * lookup of the same source during the copy finds the new object.
     */
    public static SpecialDateRealm copy(Realm realm, SpecialDateRealm newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A source already copied in this operation returns its earlier copy without creating a
        // second row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SpecialDateRealm) cachedRealmObject;
        } else {
            // The key is passed to createObject so the row exists with its primary key before the
            // other fields are set.
            SpecialDateRealm realmObject = realm.createObject(SpecialDateRealm.class, ((SpecialDateRealmRealmProxyInterface) newObject).realmGet$objectId());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$objectId(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$objectId());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$topMessage(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$topMessage());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$bottomMessage(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$bottomMessage());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$startDate(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$startDate());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$name1(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$name1());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$name2(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$name2());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$heartType(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$heartType());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$blurRadius(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$blurRadius());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$nameTextColor(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$nameTextColor());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$dayTextColor(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$dayTextColor());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$barColor(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$barColor());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$fontSize(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$fontSize());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$selectedTheme(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$selectedTheme());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$useThemeBackground(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$useThemeBackground());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$showPeriod(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$showPeriod());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$startZero(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$startZero());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$sysFont(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$sysFont());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$showBottomBar(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$showBottomBar());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$showOnNoti(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$showOnNoti());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$fontPath(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$fontPath());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$fontType(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$fontType());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$notiOrder(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$notiOrder());
            ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$createdDate(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$createdDate());
            // The returned object is managed and holds every field of the source, nulls included.
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the native table, without creating a proxy, and returns its
     * row index. An objectId that already exists raises the duplicate primary key error; a null
     * key adds a row without setting the key column.
     */
    public static long insert(Realm realm, SpecialDateRealm object, Map<RealmModel, Long> cache) {
        // An object already managed at this path is not written again; its row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SpecialDateRealm.class);
        // The native pointer, column info and key index are fetched once; the native setters below
        // take the pointer, column and row directly.
        long tableNativePtr = table.getNativeTablePointer();
        SpecialDateRealmColumnInfo columnInfo = (SpecialDateRealmColumnInfo) realm.schema.getColumnInfo(SpecialDateRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((SpecialDateRealmRealmProxyInterface) object).realmGet$objectId();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the search, so rowIndex stays NO_MATCH and a new row is added.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // Adds exactly one empty row and returns its index, which every write below uses.
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                // The key is written first so the row has its identity before the other columns
                // are filled.
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        } else {
            // A key already present ends the insert through
            // Table.throwDuplicatePrimaryKeyException, before the cache or any column is touched.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before its fields are written, so the caller can map this object to
        // its row index.
        cache.put(object, rowIndex);
        // Nullable columns are written only for non-null values, so a fresh row keeps its empty
        // cell for null fields. insertOrUpdate writes an explicit null instead.
        String realmGet$topMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$topMessage();
        if (realmGet$topMessage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.topMessageIndex, rowIndex, realmGet$topMessage);
        }
        String realmGet$bottomMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$bottomMessage();
        if (realmGet$bottomMessage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bottomMessageIndex, rowIndex, realmGet$bottomMessage);
        }
        java.util.Date realmGet$startDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$startDate();
        if (realmGet$startDate != null) {
            // Dates are stored as their getTime millisecond value through nativeSetTimestamp.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime());
        }
        String realmGet$name1 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name1();
        if (realmGet$name1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.name1Index, rowIndex, realmGet$name1);
        }
        String realmGet$name2 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name2();
        if (realmGet$name2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.name2Index, rowIndex, realmGet$name2);
        }
        // Primitive fields are always written, so an int that was never set on the object stores 0
        // and a boolean stores false.
        Table.nativeSetLong(tableNativePtr, columnInfo.heartTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$heartType());
        Table.nativeSetLong(tableNativePtr, columnInfo.blurRadiusIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$blurRadius());
        Table.nativeSetLong(tableNativePtr, columnInfo.nameTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$nameTextColor());
        Table.nativeSetLong(tableNativePtr, columnInfo.dayTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$dayTextColor());
        Table.nativeSetLong(tableNativePtr, columnInfo.barColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$barColor());
        Table.nativeSetLong(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontSize());
        String realmGet$selectedTheme = ((SpecialDateRealmRealmProxyInterface) object).realmGet$selectedTheme();
        if (realmGet$selectedTheme != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.selectedThemeIndex, rowIndex, realmGet$selectedTheme);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.useThemeBackgroundIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$useThemeBackground());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.showPeriodIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showPeriod());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.startZeroIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$startZero());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sysFontIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$sysFont());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.showBottomBarIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showBottomBar());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.showOnNotiIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showOnNoti());
        String realmGet$fontPath = ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontPath();
        if (realmGet$fontPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontPathIndex, rowIndex, realmGet$fontPath);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fontTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontType());
        Table.nativeSetLong(tableNativePtr, columnInfo.notiOrderIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$notiOrder());
        java.util.Date realmGet$createdDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$createdDate();
        if (realmGet$createdDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdDateIndex, rowIndex, realmGet$createdDate.getTime());
        }
        // Returns the index of the newly added row.
        return rowIndex;
    }

    /**
     * Same per-object steps as the single insert, with the table pointer, column info and key
     * index fetched once for the whole iterator. Objects already in the cache are skipped, so an
     * object listed twice is written once. A duplicate key stops the loop with the error, and rows
     * written before it stay written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SpecialDateRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        SpecialDateRealmColumnInfo columnInfo = (SpecialDateRealmColumnInfo) realm.schema.getColumnInfo(SpecialDateRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        SpecialDateRealm object = null;
        while (objects.hasNext()) {
            // Every element is cast to SpecialDateRealm, so the iterator must yield only this
            // class.
            object = (SpecialDateRealm) objects.next();
            if (!cache.containsKey(object)) {
                // Objects already managed at this path have their existing row index cached and
                // are not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((SpecialDateRealmRealmProxyInterface) object).realmGet$objectId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
                    }
                } else {
                    // A duplicate key ends the whole loop here, not just this object.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the field writes, as in the single insert.
                cache.put(object, rowIndex);
                String realmGet$topMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$topMessage();
                if (realmGet$topMessage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.topMessageIndex, rowIndex, realmGet$topMessage);
                }
                String realmGet$bottomMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$bottomMessage();
                if (realmGet$bottomMessage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bottomMessageIndex, rowIndex, realmGet$bottomMessage);
                }
                java.util.Date realmGet$startDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$startDate();
                if (realmGet$startDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime());
                }
                String realmGet$name1 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name1();
                if (realmGet$name1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.name1Index, rowIndex, realmGet$name1);
                }
                String realmGet$name2 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name2();
                if (realmGet$name2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.name2Index, rowIndex, realmGet$name2);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.heartTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$heartType());
                Table.nativeSetLong(tableNativePtr, columnInfo.blurRadiusIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$blurRadius());
                Table.nativeSetLong(tableNativePtr, columnInfo.nameTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$nameTextColor());
                Table.nativeSetLong(tableNativePtr, columnInfo.dayTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$dayTextColor());
                Table.nativeSetLong(tableNativePtr, columnInfo.barColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$barColor());
                Table.nativeSetLong(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontSize());
                String realmGet$selectedTheme = ((SpecialDateRealmRealmProxyInterface) object).realmGet$selectedTheme();
                if (realmGet$selectedTheme != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.selectedThemeIndex, rowIndex, realmGet$selectedTheme);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.useThemeBackgroundIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$useThemeBackground());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.showPeriodIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showPeriod());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.startZeroIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$startZero());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sysFontIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$sysFont());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.showBottomBarIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showBottomBar());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.showOnNotiIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showOnNoti());
                String realmGet$fontPath = ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontPath();
                if (realmGet$fontPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontPathIndex, rowIndex, realmGet$fontPath);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.fontTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontType());
                Table.nativeSetLong(tableNativePtr, columnInfo.notiOrderIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$notiOrder());
                java.util.Date realmGet$createdDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$createdDate();
                if (realmGet$createdDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdDateIndex, rowIndex, realmGet$createdDate.getTime());
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same objectId is overwritten instead of raising a duplicate
     * error. Every nullable column is written, with null where the object holds null, so the row
     * ends up matching the object completely.
     */
    public static long insertOrUpdate(Realm realm, SpecialDateRealm object, Map<RealmModel, Long> cache) {
        // An object managed at this path is returned by row index with no write.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SpecialDateRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        SpecialDateRealmColumnInfo columnInfo = (SpecialDateRealmColumnInfo) realm.schema.getColumnInfo(SpecialDateRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((SpecialDateRealmRealmProxyInterface) object).realmGet$objectId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing row is created; a found row is reused and its key is already in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        }
        // The row index is cached for the caller whether the row is new or reused.
        cache.put(object, rowIndex);
        String realmGet$topMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$topMessage();
        if (realmGet$topMessage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.topMessageIndex, rowIndex, realmGet$topMessage);
        } else {
            // The explicit null write matters because the row may be an existing one with an older
            // value, which would otherwise survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.topMessageIndex, rowIndex);
        }
        String realmGet$bottomMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$bottomMessage();
        if (realmGet$bottomMessage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bottomMessageIndex, rowIndex, realmGet$bottomMessage);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bottomMessageIndex, rowIndex);
        }
        java.util.Date realmGet$startDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$startDate();
        if (realmGet$startDate != null) {
            // Dates are written as milliseconds when present; otherwise the cell is cleared, as
            // for strings.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.startDateIndex, rowIndex);
        }
        String realmGet$name1 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name1();
        if (realmGet$name1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.name1Index, rowIndex, realmGet$name1);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.name1Index, rowIndex);
        }
        String realmGet$name2 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name2();
        if (realmGet$name2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.name2Index, rowIndex, realmGet$name2);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.name2Index, rowIndex);
        }
        // Primitive fields overwrite the old value unconditionally.
        Table.nativeSetLong(tableNativePtr, columnInfo.heartTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$heartType());
        Table.nativeSetLong(tableNativePtr, columnInfo.blurRadiusIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$blurRadius());
        Table.nativeSetLong(tableNativePtr, columnInfo.nameTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$nameTextColor());
        Table.nativeSetLong(tableNativePtr, columnInfo.dayTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$dayTextColor());
        Table.nativeSetLong(tableNativePtr, columnInfo.barColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$barColor());
        Table.nativeSetLong(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontSize());
        String realmGet$selectedTheme = ((SpecialDateRealmRealmProxyInterface) object).realmGet$selectedTheme();
        if (realmGet$selectedTheme != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.selectedThemeIndex, rowIndex, realmGet$selectedTheme);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.selectedThemeIndex, rowIndex);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.useThemeBackgroundIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$useThemeBackground());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.showPeriodIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showPeriod());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.startZeroIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$startZero());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sysFontIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$sysFont());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.showBottomBarIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showBottomBar());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.showOnNotiIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showOnNoti());
        String realmGet$fontPath = ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontPath();
        if (realmGet$fontPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontPathIndex, rowIndex, realmGet$fontPath);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fontPathIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fontTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontType());
        Table.nativeSetLong(tableNativePtr, columnInfo.notiOrderIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$notiOrder());
        java.util.Date realmGet$createdDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$createdDate();
        if (realmGet$createdDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdDateIndex, rowIndex, realmGet$createdDate.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdDateIndex, rowIndex);
        }
        // Returns the index of the row now holding this object's values.
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate: the same per-object steps, with table, column info and key
     * index fetched once. Cached objects are skipped, and objects already managed at this path
     * only have their row index recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SpecialDateRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        SpecialDateRealmColumnInfo columnInfo = (SpecialDateRealmColumnInfo) realm.schema.getColumnInfo(SpecialDateRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        SpecialDateRealm object = null;
        while (objects.hasNext()) {
            object = (SpecialDateRealm) objects.next();
            if (!cache.containsKey(object)) {
                // Managed objects at this path are cached and left as they are in the table.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((SpecialDateRealmRealmProxyInterface) object).realmGet$objectId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Unlike the bulk insert, a found row is reused instead of raising an error.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
                    }
                }
                cache.put(object, rowIndex);
                String realmGet$topMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$topMessage();
                if (realmGet$topMessage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.topMessageIndex, rowIndex, realmGet$topMessage);
                } else {
                    // A null clears any earlier value in a reused row.
                    Table.nativeSetNull(tableNativePtr, columnInfo.topMessageIndex, rowIndex);
                }
                String realmGet$bottomMessage = ((SpecialDateRealmRealmProxyInterface) object).realmGet$bottomMessage();
                if (realmGet$bottomMessage != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bottomMessageIndex, rowIndex, realmGet$bottomMessage);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bottomMessageIndex, rowIndex);
                }
                java.util.Date realmGet$startDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$startDate();
                if (realmGet$startDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.startDateIndex, rowIndex);
                }
                String realmGet$name1 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name1();
                if (realmGet$name1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.name1Index, rowIndex, realmGet$name1);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.name1Index, rowIndex);
                }
                String realmGet$name2 = ((SpecialDateRealmRealmProxyInterface) object).realmGet$name2();
                if (realmGet$name2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.name2Index, rowIndex, realmGet$name2);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.name2Index, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.heartTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$heartType());
                Table.nativeSetLong(tableNativePtr, columnInfo.blurRadiusIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$blurRadius());
                Table.nativeSetLong(tableNativePtr, columnInfo.nameTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$nameTextColor());
                Table.nativeSetLong(tableNativePtr, columnInfo.dayTextColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$dayTextColor());
                Table.nativeSetLong(tableNativePtr, columnInfo.barColorIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$barColor());
                Table.nativeSetLong(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontSize());
                String realmGet$selectedTheme = ((SpecialDateRealmRealmProxyInterface) object).realmGet$selectedTheme();
                if (realmGet$selectedTheme != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.selectedThemeIndex, rowIndex, realmGet$selectedTheme);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.selectedThemeIndex, rowIndex);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.useThemeBackgroundIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$useThemeBackground());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.showPeriodIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showPeriod());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.startZeroIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$startZero());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sysFontIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$sysFont());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.showBottomBarIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showBottomBar());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.showOnNotiIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$showOnNoti());
                String realmGet$fontPath = ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontPath();
                if (realmGet$fontPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontPathIndex, rowIndex, realmGet$fontPath);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fontPathIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.fontTypeIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$fontType());
                Table.nativeSetLong(tableNativePtr, columnInfo.notiOrderIndex, rowIndex, ((SpecialDateRealmRealmProxyInterface) object).realmGet$notiOrder());
                java.util.Date realmGet$createdDate = ((SpecialDateRealmRealmProxyInterface) object).realmGet$createdDate();
                if (realmGet$createdDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdDateIndex, rowIndex, realmGet$createdDate.getTime());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdDateIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Copies a managed object's 23 fields into a new plain SpecialDateRealm that is not tied to
     * any Realm. The cache keeps one copy per source and records the smallest depth at which each
     * source was met; depth limits only matter for nested objects, and this class has none.
     */
    public static SpecialDateRealm createDetachedCopy(SpecialDateRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond maxDepth or given null, nothing is copied and null is returned, e.g. currentDepth
        // 3 with maxDepth 2 yields null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SpecialDateRealm unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // The cached copy is returned untouched when it was made at this depth or a
                // shallower one.
                return (SpecialDateRealm)cachedObject.object;
            }
            // Otherwise the earlier copy is reused, its minDepth drops to the current depth, and
            // its fields are written again below, e.g. first seen at depth 2, now met at depth 1,
            // minDepth becomes 1.
            unmanagedObject = (SpecialDateRealm)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new plain object is created and cached before its fields are filled.
            unmanagedObject = new SpecialDateRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$objectId(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$objectId());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$topMessage(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$topMessage());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$bottomMessage(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$bottomMessage());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$startDate(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$startDate());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$name1(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$name1());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$name2(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$name2());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$heartType(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$heartType());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$blurRadius(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$blurRadius());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$nameTextColor(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$nameTextColor());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$dayTextColor(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$dayTextColor());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$barColor(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$barColor());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$fontSize(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$fontSize());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$selectedTheme(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$selectedTheme());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$useThemeBackground(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$useThemeBackground());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$showPeriod(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$showPeriod());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$startZero(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$startZero());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$sysFont(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$sysFont());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$showBottomBar(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$showBottomBar());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$showOnNoti(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$showOnNoti());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$fontPath(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$fontPath());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$fontType(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$fontType());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$notiOrder(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$notiOrder());
        ((SpecialDateRealmRealmProxyInterface) unmanagedObject).realmSet$createdDate(((SpecialDateRealmRealmProxyInterface) realmObject).realmGet$createdDate());
        // The copy holds plain values only; later changes to the managed row do not reach it.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed row with the source's values, one setter each.
     * objectId is left out because the row was found by that key and already holds it. Null
     * strings and dates in the source become empty cells.
     */
    static SpecialDateRealm update(Realm realm, SpecialDateRealm realmObject, SpecialDateRealm newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$topMessage(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$topMessage());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$bottomMessage(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$bottomMessage());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$startDate(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$startDate());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$name1(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$name1());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$name2(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$name2());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$heartType(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$heartType());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$blurRadius(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$blurRadius());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$nameTextColor(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$nameTextColor());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$dayTextColor(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$dayTextColor());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$barColor(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$barColor());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$fontSize(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$fontSize());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$selectedTheme(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$selectedTheme());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$useThemeBackground(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$useThemeBackground());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$showPeriod(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$showPeriod());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$startZero(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$startZero());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$sysFont(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$sysFont());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$showBottomBar(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$showBottomBar());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$showOnNoti(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$showOnNoti());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$fontPath(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$fontPath());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$fontType(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$fontType());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$notiOrder(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$notiOrder());
        ((SpecialDateRealmRealmProxyInterface) realmObject).realmSet$createdDate(((SpecialDateRealmRealmProxyInterface) newObject).realmGet$createdDate());
        // Returns the same managed object it was given, now carrying the source's values.
        return realmObject;
    }

    /**
     * Gives a fixed text for an object that is no longer valid, so the accessors, which would
     * throw for it, are never reached.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output takes the form SpecialDateRealm = [{objectId:...},{topMessage:...},...] with
        // fields in column order and separated by commas.
        StringBuilder stringBuilder = new StringBuilder("SpecialDateRealm = [");
        stringBuilder.append("{objectId:");
        stringBuilder.append(realmGet$objectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{topMessage:");
        // Nullable fields print the word null when empty; dates print through Date.toString.
        stringBuilder.append(realmGet$topMessage() != null ? realmGet$topMessage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bottomMessage:");
        stringBuilder.append(realmGet$bottomMessage() != null ? realmGet$bottomMessage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startDate:");
        stringBuilder.append(realmGet$startDate() != null ? realmGet$startDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name1:");
        stringBuilder.append(realmGet$name1() != null ? realmGet$name1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name2:");
        stringBuilder.append(realmGet$name2() != null ? realmGet$name2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{heartType:");
        stringBuilder.append(realmGet$heartType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{blurRadius:");
        stringBuilder.append(realmGet$blurRadius());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nameTextColor:");
        stringBuilder.append(realmGet$nameTextColor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dayTextColor:");
        stringBuilder.append(realmGet$dayTextColor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{barColor:");
        stringBuilder.append(realmGet$barColor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fontSize:");
        stringBuilder.append(realmGet$fontSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectedTheme:");
        stringBuilder.append(realmGet$selectedTheme() != null ? realmGet$selectedTheme() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{useThemeBackground:");
        stringBuilder.append(realmGet$useThemeBackground());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showPeriod:");
        stringBuilder.append(realmGet$showPeriod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startZero:");
        stringBuilder.append(realmGet$startZero());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sysFont:");
        stringBuilder.append(realmGet$sysFont());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showBottomBar:");
        stringBuilder.append(realmGet$showBottomBar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showOnNoti:");
        stringBuilder.append(realmGet$showOnNoti());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fontPath:");
        stringBuilder.append(realmGet$fontPath() != null ? realmGet$fontPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fontType:");
        stringBuilder.append(realmGet$fontType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notiOrder:");
        stringBuilder.append(realmGet$notiOrder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdDate:");
        stringBuilder.append(realmGet$createdDate() != null ? realmGet$createdDate() : "null");
        stringBuilder.append("}");
        // The closing bracket comes after the last field, with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state so the static helpers can bind a Realm and row, and read the row
     * index, from outside the instance.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity is the row's location, not its values: Realm path, table name and row index. Two
     * proxies created separately for the same row hash alike, while equal field values in
     * different rows do not.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination. A null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR of its halves, e.g. row 5 contributes 5
        // since its high half is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only when both are this exact proxy class and point at the same Realm path, table name
     * and row index; field values are never compared. A plain unmanaged SpecialDateRealm is never
     * equal to a proxy, because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Class equality rather than instanceof, so any subclass of this proxy is unequal to it.
        if (o == null || getClass() != o.getClass()) return false;

        SpecialDateRealmRealmProxy aSpecialDateRealm = (SpecialDateRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSpecialDateRealm.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, a null and a non-null path do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSpecialDateRealm.proxyState.getRow$realm().getTable().getName();
        // Same null handling for table names as for paths.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Last check: the row index, the same value hashCode folds in, which keeps equal objects
        // with equal hashes.
        if (proxyState.getRow$realm().getIndex() != aSpecialDateRealm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
