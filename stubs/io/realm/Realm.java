// Stands in for Realm Java's io.realm.Realm: an in-memory database, objects kept per model class
// for each configuration; writes need a write transaction, and a cancelled one restores the
// objects and their field values as they were when it began.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    private static RealmConfiguration defaultConfiguration;

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Makes a new instance over the configuration's store on each call and runs no migration;
        // Realm hands out a cached, reference-counted instance per thread and migrates a file
        // whose stored schema version is older.
        return new Realm(defaultConfiguration.store);
    }

    /** The objects stay in the in-memory store, so an instance holds nothing of its own to free. */
    @Override
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.checkInTransaction();
        Field key = null;
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalStateException("'" + clazz.getSimpleName() + "' has no primary key defined");
        }
        if (!new RealmQuery<>(store, clazz).condition(key.getName(), primaryKeyValue).matches().isEmpty()) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            Class<?> type = key.getType();
            if (type == long.class || type == Long.class) {
                key.set(object, ((Number) primaryKeyValue).longValue());
            } else if (type == int.class || type == Integer.class) {
                key.set(object, ((Number) primaryKeyValue).intValue());
            } else {
                key.set(object, primaryKeyValue);
            }
            // The model object itself is stored and returned, so assigning its fields is never
            // checked against the write lock; Realm returns a managed proxy whose setters throw
            // IllegalStateException outside a write transaction.
            store.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + clazz.getName(), e);
        }
    }

    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.begin();
    }

    public void commitTransaction() {
        store.checkInTransaction();
        store.end(false);
    }

    public void cancelTransaction() {
        store.checkInTransaction();
        store.end(true);
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** The stored fields of a model: every instance field of its classes below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The objects of one database, per model class, with the write lock and the undo state. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> savedLists;
        private Map<RealmObject, Object[]> savedValues;

        synchronized List<RealmObject> all(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }

        synchronized void add(RealmObject object) {
            List<RealmObject> list = objects.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                objects.put(object.getClass(), list);
            }
            list.add(object);
            object.store = this;
        }

        synchronized void remove(RealmObject object) {
            List<RealmObject> list = objects.get(object.getClass());
            if (list != null) {
                list.remove(object);
            }
            object.store = null;
        }

        void checkInTransaction() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException(
                        "Cannot modify managed objects outside of a write transaction.");
            }
        }

        void begin() {
            lock.lock();
            synchronized (this) {
                savedLists = new LinkedHashMap<>();
                savedValues = new IdentityHashMap<>();
                for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                    savedLists.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                    for (RealmObject object : entry.getValue()) {
                        List<Field> fields = fields(object.getClass());
                        Object[] values = new Object[fields.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = read(fields.get(i), object);
                        }
                        savedValues.put(object, values);
                    }
                }
            }
        }

        void end(boolean cancel) {
            synchronized (this) {
                if (cancel) {
                    for (List<RealmObject> list : objects.values()) {
                        for (RealmObject object : list) {
                            object.store = null;
                        }
                    }
                    objects.clear();
                    for (Map.Entry<Class<?>, List<RealmObject>> entry : savedLists.entrySet()) {
                        objects.put(entry.getKey(), entry.getValue());
                        for (RealmObject object : entry.getValue()) {
                            object.store = this;
                            List<Field> fields = fields(object.getClass());
                            Object[] values = savedValues.get(object);
                            for (int i = 0; i < values.length; i++) {
                                try {
                                    fields.get(i).set(object, values[i]);
                                } catch (IllegalAccessException e) {
                                    throw new IllegalStateException(e);
                                }
                            }
                        }
                    }
                }
                savedLists = null;
                savedValues = null;
            }
            lock.unlock();
        }
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
