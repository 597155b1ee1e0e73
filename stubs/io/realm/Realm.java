// Stand-in for Realm's io.realm.Realm: a small object store. All instances of one configuration share one store
// of plain Java objects, loaded from its file on first open and saved to it as JSON on every commit:
// {"schemaVersion": n, "classes": {"SimpleClassName": [{"field": value, ...}, ...]}} (dates as epoch millis).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    final Store store;
    final List<RealmResults<?>> results = new CopyOnWriteArrayList<>();
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private Realm(Store store) {
        this.store = store;
        store.open.add(this);
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Store store = store(configuration);
        synchronized (store) {
            if (configuration.version < store.version) {
                throw new IllegalArgumentException("Provided schema version " + configuration.version
                        + " is less than last set version " + store.version + ".");
            }
            if (configuration.version > store.version) {
                if (configuration.migration == null) {
                    throw new RealmMigrationNeededException(store.file.getPath(), "Migration is required due to schema version change from "
                            + store.version + " to " + configuration.version + ".");
                }
                store.migrate(configuration.migration, configuration.version);
            }
            return new Realm(store);
        }
    }

    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration) {
        Store store = store(configuration);
        synchronized (store) {
            if (store.version < configuration.version) {
                store.migrate(migration, configuration.version);
            }
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (stores) {
            Store store = stores.get(configuration.file.getPath());
            if (store != null && !store.open.isEmpty()) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm.");
            }
            stores.remove(configuration.file.getPath());
            return !configuration.file.exists() || configuration.file.delete();
        }
    }

    private static Store store(RealmConfiguration configuration) {
        synchronized (stores) {
            Store store = stores.get(configuration.file.getPath());
            if (store == null) {
                store = new Store(configuration.file, configuration.version);
                stores.put(configuration.file.getPath(), store);
            }
            return store;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        return store.create(clazz, null, false);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return store.create(clazz, primaryKeyValue, true);
    }

    /** Stores a copy of the object, or writes its fields over the stored object with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.copyOrUpdate(object);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin(this);
    }

    public void commitTransaction() {
        checkOpen();
        store.commit(this);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            store.cancel(this);
            throw e;
        }
    }

    /** Runs transaction on a thread of its own; after it commits, onSuccess runs on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        checkOpen();
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(() -> {
            Realm realm = new Realm(store);
            try {
                realm.executeTransaction(transaction);
                handler.post(onSuccess::onSuccess);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        }).start();
    }

    public boolean isEmpty() {
        checkOpen();
        return store.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        store.cancel(this);
        closed = true;
        store.open.remove(this);
        listeners.clear();
        results.clear();
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The objects of one configuration file, its write lock and the snapshot of the running transaction. */
    static final class Store {
        final File file;
        final List<Realm> open = new CopyOnWriteArrayList<>();
        long version;
        // Stored rows of the classes not yet read into objects, by simple class name.
        private JSONObject raw = new JSONObject();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Realm writer;
        private Thread writerThread;
        private Map<RealmObject, JSONObject> before;
        private Map<Class<?>, List<RealmObject>> tablesBefore;

        Store(File file, long version) {
            this.file = file;
            this.version = version;
            if (!file.exists()) {
                return;
            }
            try {
                byte[] bytes = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(bytes);
                }
                JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                this.version = json.getLong("schemaVersion");
                raw = json.getJSONObject("classes");
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table != null) {
                return table;
            }
            table = new ArrayList<>();
            JSONArray rows = (JSONArray) raw.remove(clazz.getSimpleName());
            for (int i = 0; rows != null && i < rows.length(); i++) {
                RealmObject object = newObject(clazz);
                read(object, rows.optJSONObject(i));
                table.add(object);
            }
            tables.put(clazz, table);
            if (writer != null) {
                snapshot(clazz, table);
            }
            return table;
        }

        synchronized <E extends RealmObject> E create(Class<E> clazz, Object key, boolean withKey) {
            checkWriting();
            E object = clazz.cast(newObject(clazz));
            if (withKey) {
                Field keyField = keyField(clazz);
                for (RealmObject other : table(clazz)) {
                    if (Objects.equals(get(keyField, other), key)) {
                        throw new IllegalArgumentException("Primary key value already exists: " + key);
                    }
                }
                set(keyField, object, key);
            }
            table(clazz).add(object);
            return object;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E copyOrUpdate(E object) {
            checkWriting();
            Class<E> clazz = (Class<E>) object.getClass();
            Field keyField = keyField(clazz);
            Object key = get(keyField, object);
            E stored = null;
            for (RealmObject other : table(clazz)) {
                if (Objects.equals(get(keyField, other), key)) {
                    stored = clazz.cast(other);
                }
            }
            if (stored == null) {
                stored = create(clazz, key, true);
            }
            read(stored, write(object));
            return stored;
        }

        private static Field keyField(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key.");
        }

        synchronized void delete(RealmObject object) {
            checkWriting();
            for (Iterator<RealmObject> it = table(object.getClass()).iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                }
            }
            object.deleted = true;
        }

        synchronized boolean isEmpty() {
            for (List<RealmObject> table : tables.values()) {
                if (!table.isEmpty()) {
                    return false;
                }
            }
            for (Iterator<String> names = raw.keys(); names.hasNext(); ) {
                JSONArray rows = raw.optJSONArray(names.next());
                if (rows != null && rows.length() > 0) {
                    return false;
                }
            }
            return true;
        }

        synchronized void begin(Realm realm) {
            while (writer != null && writerThread != Thread.currentThread()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            if (writer != null) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            writer = realm;
            writerThread = Thread.currentThread();
            before = new IdentityHashMap<>();
            tablesBefore = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                snapshot(entry.getKey(), entry.getValue());
            }
        }

        void commit(Realm realm) {
            final Map<RealmObject, ObjectChangeSet> changes = new IdentityHashMap<>();
            final Set<Class<?>> changedClasses = new HashSet<>();
            synchronized (this) {
                if (writer != realm) {
                    throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
                }
                for (Map.Entry<RealmObject, JSONObject> entry : before.entrySet()) {
                    RealmObject object = entry.getKey();
                    List<String> fields = new ArrayList<>();
                    if (!object.deleted) {
                        JSONObject now = write(object);
                        for (Iterator<String> names = now.keys(); names.hasNext(); ) {
                            String name = names.next();
                            if (!now.opt(name).equals(entry.getValue().opt(name))) {
                                fields.add(name);
                            }
                        }
                    }
                    if (object.deleted || !fields.isEmpty()) {
                        changes.put(object, new ObjectChangeSet(object.deleted, fields.toArray(new String[0])));
                        changedClasses.add(object.getClass());
                    }
                }
                for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                    if (!entry.getValue().equals(tablesBefore.get(entry.getKey()))) {
                        changedClasses.add(entry.getKey());
                    }
                }
                end();
                save();
            }
            onMainThread(() -> {
                for (Realm instance : open) {
                    for (RealmChangeListener<Realm> listener : instance.listeners) {
                        listener.onChange(instance);
                    }
                    for (RealmResults<?> results : instance.results) {
                        if (changedClasses.contains(results.type())) {
                            results.notifyListeners();
                        }
                    }
                }
                for (Map.Entry<RealmObject, ObjectChangeSet> entry : changes.entrySet()) {
                    entry.getKey().notifyListeners(entry.getValue());
                }
            });
        }

        /** Drops the transaction of realm, if it has one, putting back the state from its beginning. */
        synchronized void cancel(Realm realm) {
            if (writer != realm) {
                return;
            }
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    object.deleted = !before.containsKey(object);
                }
            }
            tables.clear();
            tables.putAll(tablesBefore);
            for (Map.Entry<RealmObject, JSONObject> entry : before.entrySet()) {
                read(entry.getKey(), entry.getValue());
                entry.getKey().deleted = false;
            }
            end();
        }

        /** Runs migration over the stored rows and saves them with newVersion; objects are read again afterwards. */
        synchronized void migrate(RealmMigration migration, long newVersion) {
            JSONObject classes = data();
            migration.migrate(new DynamicRealm(classes), version, newVersion);
            tables.clear();
            raw = classes;
            version = newVersion;
            save();
        }

        private void snapshot(Class<?> clazz, List<RealmObject> table) {
            tablesBefore.put(clazz, new ArrayList<>(table));
            for (RealmObject object : table) {
                before.put(object, write(object));
            }
        }

        private void end() {
            writer = null;
            writerThread = null;
            before = null;
            tablesBefore = null;
            notifyAll();
        }

        private void checkWriting() {
            if (writer == null || writerThread != Thread.currentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        private RealmObject newObject(Class<?> clazz) {
            try {
                RealmObject object = (RealmObject) clazz.getDeclaredConstructor().newInstance();
                object.store = this;
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
            }
        }

        private JSONObject data() {
            try {
                JSONObject classes = new JSONObject(raw.toString());
                for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                    JSONArray rows = new JSONArray();
                    for (RealmObject object : entry.getValue()) {
                        rows.put(write(object));
                    }
                    classes.put(entry.getKey().getSimpleName(), rows);
                }
                return classes;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void save() {
            try {
                String text = new JSONObject().put("schemaVersion", version).put("classes", data()).toString();
                File tmp = new File(file.getPath() + ".tmp");
                try (OutputStream out = new FileOutputStream(tmp)) {
                    out.write(text.getBytes("UTF-8"));
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("Cannot replace " + file);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }

        static Object value(RealmObject object, String fieldName) {
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(fieldName)) {
                    return get(field, object);
                }
            }
            throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getSimpleName());
        }

        private static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }

        private static JSONObject write(RealmObject object) {
            JSONObject row = new JSONObject();
            for (Field field : fields(object.getClass())) {
                Object value = get(field, object);
                try {
                    row.put(field.getName(), value instanceof Date ? (Object) ((Date) value).getTime() : value == null ? JSONObject.NULL : value);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return row;
        }

        /** Sets the object's fields from a stored row; fields missing from the row keep their value. */
        private static void read(RealmObject object, JSONObject row) {
            for (Field field : fields(object.getClass())) {
                Object value = row.opt(field.getName());
                Class<?> type = field.getType();
                if (value == null || (value == JSONObject.NULL && type.isPrimitive())) {
                    continue;
                }
                if (value instanceof Number) {
                    Number number = (Number) value;
                    value = type == Date.class ? new Date(number.longValue())
                            : type == int.class || type == Integer.class ? number.intValue()
                            : type == long.class || type == Long.class ? number.longValue()
                            : type == float.class || type == Float.class ? number.floatValue() : (Object) number.doubleValue();
                }
                set(field, object, value == JSONObject.NULL ? null : value);
            }
        }

        private static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Field field, Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void onMainThread(Runnable runnable) {
            Looper main = Looper.getMainLooper();
            if (main == null || Looper.myLooper() == main) {
                runnable.run();
            } else {
                new Handler(main).post(runnable);
            }
        }
    }
}
