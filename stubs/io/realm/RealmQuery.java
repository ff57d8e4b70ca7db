// Stands in for Realm Java's io.realm.RealmQuery: conditions on the model's fields, named as
// strings and read by reflection; a field the model doesn't have is an IllegalArgumentException.
package io.realm;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Realm, no thread or closed-Realm check is made before a query runs.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Boolean> negated = new ArrayList<>();
    private boolean not;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    /** Negates the condition that follows. */
    public RealmQuery<E> not() {
        not = true;
        return this;
    }

    public Number max(String fieldName) {
        Field field = field(fieldName);
        Class<?> type = MethodType.methodType(field.getType()).wrap().returnType();
        if (!Number.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number field.");
        }
        boolean floating = type == Float.class || type == Double.class;
        Number max = null;
        for (E object : matches()) {
            Number value = (Number) Realm.read(field, object);
            if (value != null && (max == null || (floating
                    ? value.doubleValue() > max.doubleValue() : value.longValue() > max.longValue()))) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return floating ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : store.all(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = same(Realm.read(fields.get(i), object), values.get(i)) != negated.get(i);
            }
            if (match) {
                matches.add(clazz.cast(object));
            }
        }
        return matches;
    }

    RealmQuery<E> condition(String fieldName, Object value) {
        Field field = field(fieldName);
        Class<?> type = MethodType.methodType(field.getType()).wrap().returnType();
        // Any Number value fits any numeric field here, while Realm rejects, for example, a Long
        // given for a float or double field.
        if (value != null && !type.isInstance(value)
                && !(value instanceof Number && Number.class.isAssignableFrom(type))) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not of the type of " + value);
        }
        fields.add(field);
        values.add(value);
        negated.add(not);
        not = false;
        return this;
    }

    /**
     * Only a direct field of the class is found, so a dotted link path, which Realm accepts,
     * throws IllegalArgumentException here.
     */
    private Field field(String fieldName) {
        for (Field field : Realm.fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName
                + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
