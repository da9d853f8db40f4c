// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of a location's data.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        DatabaseReference child = ref.child(path);
        return new DataSnapshot(child, FirebaseDatabase.at(node, child.path.subList(ref.path.size(), child.path.size())));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    // null, a String, Boolean, Long, Double, or a Map of these.
    public Object getValue() {
        // Never a List in this stub, whereas Firebase returns a List for a node whose keys are
        // mostly sequential integers from 0.
        return convert(node, Object.class);
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object value, Class<?> c) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
        }
        if (c == boolean.class && value instanceof Boolean) return value;
        if (!(value instanceof Map)) {
            if (c.isInstance(value)) return value;
            throw new DatabaseException("Can't convert " + value.getClass().getName() + " to " + c.getName());
        }
        Map<String, Object> map = (Map<String, Object>) value;
        if (c.isAssignableFrom(LinkedHashMap.class)) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map.entrySet()) copy.put(e.getKey(), convert(e.getValue(), Object.class));
            return copy;
        }
        // a bean: each key goes to its setter; keys without one are ignored
        try {
            Object bean = c.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) set(bean, e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't convert to " + c.getName() + ": " + e);
        }
    }

    /**
     * Only setters are used here. The library's mapper also fills public fields and honours its
     * annotations.
     */
    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                m.invoke(bean, convert(value, m.getParameterTypes()[0]));
                return;
            }
        }
    }
}
