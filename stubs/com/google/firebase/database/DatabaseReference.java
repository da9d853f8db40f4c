// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-memory tree, and writes to it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference extends Query {
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final AtomicLong PUSHED = new AtomicLong();

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> keys = new ArrayList<>(this.path);
        keys.addAll(split(path));
        return new DatabaseReference(keys);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // A child with a new unique key; keys made later sort after earlier ones.
    public DatabaseReference push() {
        // Keys here are 16 characters long, while the library's push keys are 20.
        StringBuilder key = new StringBuilder();
        append(key, System.currentTimeMillis());
        append(key, PUSHED.getAndIncrement());
        return child(key.toString());
    }

    private static void append(StringBuilder key, long value) {
        for (int i = 7; i >= 0; i--) key.append(KEY_CHARS.charAt((int) ((value >> (6 * i)) & 63)));
    }

    public Task<Void> setValue(Object value) {
        // Applies the write at once and returns an already-complete task. The library completes
        // the task only after the server confirms the write.
        FirebaseDatabase.getInstance().write(Collections.singletonMap(path, toNode(value)));
        return Tasks.forResult(null);
    }

    // Keys may be paths below this location; a null value removes that location.
    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) updates.put(child(e.getKey()).path, toNode(e.getValue()));
        FirebaseDatabase.getInstance().write(updates);
        return Tasks.forResult(null);
    }

    // The stored form: String, Boolean, Long, Double or a sorted map (lists become maps); empty is null.
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> map = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            if (((Map<?, ?>) value).containsKey(".sv")) return System.currentTimeMillis();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(map, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof List) {
            int i = 0;
            for (Object item : (List<?>) value) put(map, String.valueOf(i++), item);
        } else {
            // Objects other than maps and lists are refused here, while the library serializes
            // such objects through their getters.
            throw new DatabaseException("Can't serialize " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) map.put(key, node);
    }
}
