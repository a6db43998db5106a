// Stand-in for io.realm.Realm, because the real library needs Android's native code, which no JVM
// loads. Rows live in memory per model class and are saved as JSON to the configured file.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<File, Store> STORES = new HashMap<>();
    final Store store;
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Only stores the context, unlike Realm, whose init also sets a default configuration; here
     * getDefaultInstance throws until setDefaultConfiguration has been called as well.
     */
    public static void init(Context c) {
        context = c;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null)
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        Store s;
        synchronized (STORES) {
            s = STORES.computeIfAbsent(defaultConfiguration.file, Store::new);
        }
        s.refresh();
        return new Realm(s);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (!inTransaction)
            store.refresh();
        return new RealmQuery<>(store, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            // A nested call just runs inline here, while Realm throws IllegalStateException
            // because a write transaction is already open.
            if (inTransaction) {
                transaction.execute(this);
                return;
            }
            store.refresh();
            inTransaction = true;
            // If the transaction throws, the rows it changed stay changed in memory and stay
            // visible, and only the save is skipped; Realm instead rolls the transaction back.
            try {
                transaction.execute(this);
            } finally {
                inTransaction = false;
            }
            store.save();
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /** Runs the transaction now; the callback is posted to the caller's looper. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        // Realm runs the transaction on a background thread, but here it runs on the calling
        // thread before this method returns.
        Throwable error = null;
        try {
            new Realm(store).executeTransaction(transaction);
        } catch (Throwable t) {
            error = t;
        }
        final Throwable e = error;
        Runnable callback = () -> {
            if (e == null) {
                if (onSuccess != null)
                    onSuccess.onSuccess();
            } else if (onError != null) {
                onError.onError(e);
            } else {
                e.printStackTrace();
            }
        };
        if (Looper.myLooper() == null)
            callback.run();
        else
            new Handler(Looper.myLooper()).post(callback);
    }

    /**
     * This write, and the other writes below, are accepted with no open transaction here, while
     * Realm throws IllegalStateException for them.
     */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        return store.upsert(clazz, json, null);
    }

    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, JSONArray json) {
        try {
            for (int i = 0; i < json.length(); i++)
                store.upsert(clazz, json.getJSONObject(i), null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.upsert((Class<E>) object.getClass(), null, object);
    }

    public void insert(RealmObject object) {
        // Upserts by primary key here, while Realm's insert fails when the primary key already
        // exists.
        copyToRealmOrUpdate(object);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // Only sets a flag: a closed instance can still be queried and written here, while Realm
        // throws IllegalStateException on use after close.
        closed = true;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static Object get(Object row, String field) {
        try {
            Field f = row.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(row);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid field: " + field, e);
        }
    }

    /** The rows of one file; the file is read again whenever it changed on disk. */
    static final class Store {
        private final File file;
        private long stamp;
        private JSONObject saved = new JSONObject();
        private final Map<String, List<RealmObject>> rows = new HashMap<>();

        Store(File file) {
            this.file = file;
        }

        private long stamp() {
            return file.exists() ? file.lastModified() * 31 + file.length() : 0;
        }

        synchronized void refresh() {
            long s = stamp();
            if (s == stamp)
                return;
            try {
                saved = s == 0 ? new JSONObject()
                        : new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                rows.clear();
                stamp = s;
            } catch (Exception ignored) {
                // Half-written file: read it again next time.
            }
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            String name = clazz.getSimpleName();
            List<RealmObject> list = rows.get(name);
            if (list == null) {
                rows.put(name, list = new ArrayList<>());
                JSONArray a = saved.optJSONArray(name);
                for (int i = 0; a != null && i < a.length(); i++)
                    upsert(clazz, a.optJSONObject(i), null);
            }
            return list;
        }

        @SuppressWarnings("unchecked")
        synchronized <E> E upsert(Class<E> clazz, JSONObject json, E source) {
            try {
                List<RealmObject> list = table(clazz);
                Field key = null;
                for (Field f : fields(clazz))
                    if (f.isAnnotationPresent(PrimaryKey.class))
                        key = f;
                E target = null;
                if (key != null) {
                    String id = String.valueOf(source != null ? key.get(source) : json.get(key.getName()));
                    for (RealmObject row : list)
                        if (id.equals(String.valueOf(key.get(row))))
                            target = (E) row;
                }
                if (target == null) {
                    target = clazz.getDeclaredConstructor().newInstance();
                    list.add((RealmObject) target);
                }
                for (Field f : fields(clazz)) {
                    String n = f.getName();
                    if (source != null)
                        f.set(target, f.get(source));
                    else if (f.getType() == int.class && json.has(n))
                        f.setInt(target, json.getInt(n));
                    else if (f.getType() == long.class && json.has(n))
                        f.setLong(target, json.getLong(n));
                    else if (json.has(n))
                        f.set(target, json.isNull(n) ? null : json.getString(n));
                }
                return target;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        synchronized void save() {
            try {
                for (Map.Entry<String, List<RealmObject>> t : rows.entrySet()) {
                    JSONArray a = new JSONArray();
                    for (RealmObject row : t.getValue()) {
                        JSONObject o = new JSONObject();
                        for (Field f : fields(row.getClass()))
                            o.put(f.getName(), f.get(row));
                        a.put(o);
                    }
                    saved.put(t.getKey(), a);
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(saved.toString().getBytes(StandardCharsets.UTF_8));
                }
                stamp = stamp();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
