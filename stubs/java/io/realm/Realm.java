// Stand-in for the io.realm API the app calls (Realm's native library cannot load on the JVM): it keeps the
// stored objects in memory per class, in insertion order, and writes them as JSON to one file, default.realm,
// in the app's files dir at each commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    /**
     * Held for every read and for a whole transaction, so one transaction runs at a time and no
     * thread sees another's uncommitted changes. It is re-entrant on the same thread.
     */
    static final Object LOCK = new Object();

    /**
     * Dates are stored as milliseconds, so they read back exactly.
     */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            return new Date(in.nextLong());
        }
    }.nullSafe()).create();

    private static Context context;
    private static RealmConfiguration configuration;
    /**
     * The rows of every table as last committed, by class simple name; null until first use.
     */
    private static JsonObject committed;
    /**
     * The stored objects of each class used since the last commit or rollback.
     */
    private static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm() {
    }

    public static void init(Context context) {
        Realm.context = context;
    }

    /**
     * The file is read again on the next getDefaultInstance().
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            Realm.configuration = configuration;
            committed = null;
            tables.clear();
        }
    }

    /**
     * On first use the file is read, and migrated when its schema version is older than the
     * configuration's.
     */
    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (committed == null) {
                load();
            }
            return new Realm();
        }
    }

    public void close() {
        // Nothing to release: the stored objects belong to the process, not to an instance.
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Runs the transaction and writes the file. If it throws, every change it made is dropped and
     * the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            try {
                transaction.execute(this);
                commit();
            } catch (Throwable e) {
                tables.clear();
                throw e;
            }
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Commits the transaction before returning, and posts onSuccess, or onError with the exception,
     * to the calling thread's Looper. A callback needs a Looper on the calling thread. A failure
     * without onError is thrown on that Looper.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Callback cannot be delivered on current thread.");
        }
        Throwable failure = null;
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            failure = e;
        }
        final Throwable error = failure;
        if (error == null && onSuccess == null) {
            return;
        }
        if (error != null && onError == null && looper == null) {
            throw new RuntimeException("Async transaction failed", error);
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    throw new RuntimeException("Async transaction failed", error);
                }
            }
        });
    }

    /**
     * Stores a copy of an object that is not stored yet and returns the copy; a stored object is
     * returned as it is. A new object whose primary key is already stored is refused.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (LOCK) {
            List<RealmObject> table = objects(object.getClass());
            if (indexOf(table, object) >= 0) {
                return object;
            }
            if (find(table, object) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + read(object, primaryKey(object.getClass()).getName()));
            }
            E stored = copy(object);
            table.add(stored);
            return stored;
        }
    }

    /**
     * Stores a copy of the object, or copies its fields onto the stored object with the same
     * primary key, which keeps its place. A stored object is returned as it is.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (LOCK) {
            List<RealmObject> table = objects(object.getClass());
            if (indexOf(table, object) >= 0) {
                return object;
            }
            E stored = find(table, object);
            if (stored == null) {
                stored = copy(object);
                table.add(stored);
            } else {
                E source = copy(object);
                try {
                    for (Field field : columns(object.getClass())) {
                        field.set(stored, field.get(source));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return stored;
        }
    }

    /**
     * Returns a detached deep copy; list fields are never null in it.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        synchronized (LOCK) {
            E copy = copy(object);
            try {
                for (Field field : columns(copy.getClass())) {
                    if (field.getType() == RealmList.class && field.get(copy) == null) {
                        field.set(copy, new RealmList<>());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return copy;
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> table(Class<E> clazz) {
        return (List<E>) objects(clazz);
    }

    private static List<RealmObject> objects(Class<?> clazz) {
        synchronized (LOCK) {
            if (committed == null) {
                load();
            }
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                JsonArray rows = committed.getAsJsonArray(clazz.getSimpleName());
                if (rows != null) {
                    for (JsonElement row : rows) {
                        table.add((RealmObject) GSON.fromJson(row, clazz));
                    }
                }
                tables.put(clazz, table);
            }
            return table;
        }
    }

    static void remove(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> table = objects(object.getClass());
            int index = indexOf(table, object);
            if (index >= 0) {
                table.remove(index);
            }
        }
    }

    /**
     * Reads the declared field, not a getter: isUpload, for one, has getUpload().
     */
    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid field '" + fieldName + "' in " + object.getClass().getSimpleName(), e);
        }
    }

    private static int indexOf(List<RealmObject> table, RealmObject object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E find(List<RealmObject> table, E object) {
        String key = primaryKey(object.getClass()).getName();
        Object value = read(object, key);
        for (RealmObject stored : table) {
            Object storedValue = read(stored, key);
            if (value == null ? storedValue == null : value.equals(storedValue)) {
                return (E) stored;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    private static File file() {
        return new File(context.getFilesDir(), "default.realm");
    }

    private static void load() {
        JsonObject stored = null;
        File file = file();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                stored = GSON.fromJson(reader, JsonObject.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        if (stored == null) {
            committed = new JsonObject();
            return;
        }
        JsonObject rows = stored.getAsJsonObject("tables");
        long version = stored.get("schemaVersion").getAsLong();
        boolean migrate = version < configuration.schemaVersion;
        if (migrate && configuration.deleteRealmIfMigrationNeeded) {
            rows = new JsonObject();
        } else if (migrate && configuration.migration != null) {
            configuration.migration.migrate(new DynamicRealm(rows), version, configuration.schemaVersion);
        }
        committed = rows;
        if (migrate) {
            commit();
        }
    }

    /**
     * Writes every table, the ones used since the last commit from their objects and the others
     * as they were read.
     */
    private static void commit() {
        JsonObject rows = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : committed.entrySet()) {
            rows.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                array.add(GSON.toJsonTree(object));
            }
            rows.add(entry.getKey().getSimpleName(), array);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("schemaVersion", configuration.schemaVersion);
        stored.add("tables", rows);
        File file = file();
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8")) {
            GSON.toJson(stored, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("Cannot write " + file);
        }
        committed = rows;
    }
}
