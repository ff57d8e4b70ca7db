// Stands in for Firebase's com.google.firebase.firestore.util.CustomClassMapper: turns the app's
// objects into plain values (maps, lists, strings, numbers, booleans, timestamps) and back, by
// public getters/setters and fields as the real mapper does. The Realtime Database stand-in uses it too.
package com.google.firebase.firestore.util;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomClassMapper {

    public static Object convertToPlainJavaTypes(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Timestamp) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        // A Character becomes a one-letter String here, while Firestore's own mapper throws and
        // asks for Strings instead.
        if (o instanceof Character) return o.toString();
        if (o instanceof Date) return new Timestamp((Date) o);
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) map.put(String.valueOf(e.getKey()), convertToPlainJavaTypes(e.getValue()));
            return map;
        }
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) list.add(convertToPlainJavaTypes(item));
            return list;
        }
        // Arrays fall through to this point and come out as an empty map, because an array class
        // has no getters or public fields; Firestore's own mapper throws and asks for Lists.
        // Annotations such as @Exclude and @PropertyName are not read here, though the real mapper
        // honours them.
        Map<String, Object> bean = new LinkedHashMap<>();
        for (Method m : o.getClass().getMethods()) {
            String name = propertyName(m);
            if (name == null) continue;
            try {
                bean.put(name, convertToPlainJavaTypes(m.invoke(o)));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not read property " + name + " of " + o.getClass().getName(), e);
            }
        }
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || bean.containsKey(f.getName())) continue;
            try {
                bean.put(f.getName(), convertToPlainJavaTypes(f.get(o)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return bean;
    }

    public static <T> T convertToCustomClass(Object o, Class<T> clazz) {
        @SuppressWarnings("unchecked") T result = (T) deserializeToType(o, clazz);
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object deserializeToType(Object o, Type type) {
        if (o == null) return null;
        if (type instanceof WildcardType) return deserializeToType(o, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = (Map<String, Object>) newInstance(raw, LinkedHashMap.class);
                for (Map.Entry<String, Object> e : asMap(o).entrySet()) map.put(e.getKey(), deserializeToType(e.getValue(), p.getActualTypeArguments()[1]));
                return map;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection<Object> list = (Collection<Object>) newInstance(raw, ArrayList.class);
                for (Object item : asList(o)) list.add(deserializeToType(item, p.getActualTypeArguments()[0]));
                return list;
            }
            return deserializeToType(o, raw);
        }
        if (!(type instanceof Class) || type == Object.class) return o;
        Class<?> c = (Class<?>) type;
        if (c == String.class) return (String) o;
        if (c == Boolean.class || c == boolean.class) return (Boolean) o;
        // Narrowing goes through intValue, so a long of 4294967301 becomes 5 here, while
        // Firestore's mapper throws for a value outside the 32-bit range.
        if (c == Integer.class || c == int.class) return ((Number) o).intValue();
        if (c == Long.class || c == long.class) return ((Number) o).longValue();
        if (c == Double.class || c == double.class) return ((Number) o).doubleValue();
        if (c == Float.class || c == float.class) return ((Number) o).floatValue();
        if (c == Short.class || c == short.class) return ((Number) o).shortValue();
        if (c == Timestamp.class) return o instanceof Date ? new Timestamp((Date) o) : (Timestamp) o;
        if (c == Date.class) return o instanceof Timestamp ? ((Timestamp) o).toDate() : (Date) o;
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, (String) o);
        if (Map.class.isAssignableFrom(c)) return fill((Map<String, Object>) newInstance(c, LinkedHashMap.class), asMap(o));
        if (Collection.class.isAssignableFrom(c)) {
            Collection<Object> list = (Collection<Object>) newInstance(c, ArrayList.class);
            list.addAll(asList(o));
            return list;
        }
        return toBean(asMap(o), c);
    }

    private static Map<String, Object> fill(Map<String, Object> target, Map<String, Object> source) {
        target.putAll(source);
        return target;
    }

    private static Object toBean(Map<String, Object> values, Class<?> c) {
        Object bean;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String name = e.getKey();
            if (e.getValue() == null) continue;
            try {
                Method setter = setter(c, name);
                if (setter != null) {
                    setter.invoke(bean, deserializeToType(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // A key with neither a setter nor a field is dropped silently here; Firestore's
                // mapper logs a warning for it, or throws when the class has
                // @ThrowOnExtraProperties.
                Field field = field(c, name);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, deserializeToType(e.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException | ClassCastException ex) {
                throw new RuntimeException("Could not deserialize property " + name + " of " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static String propertyName(Method m) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getReturnType() == void.class
                || m.isBridge() || n.equals("getClass")) return null;
        String rest = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : "";
        return rest.isEmpty() ? null : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static Method setter(Class<?> c, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) return m;
        }
        return null;
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) throw new RuntimeException("Expected a map while deserializing, but got " + o.getClass());
        return (Map<String, Object>) o;
    }

    // The Realtime Database keeps lists as maps keyed "0", "1", ...
    private static Collection<?> asList(Object o) {
        if (o instanceof Map) return ((Map<?, ?>) o).values();
        if (o instanceof Collection) return (Collection<?>) o;
        throw new RuntimeException("Expected a list while deserializing, but got " + o.getClass());
    }

    private static Object newInstance(Class<?> c, Class<?> fallback) {
        try {
            return (c.isInterface() || Modifier.isAbstract(c.getModifiers()) ? fallback : c).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
