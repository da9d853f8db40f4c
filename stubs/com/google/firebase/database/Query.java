// Stand-in for Firebase Realtime Database's Query: a location, optionally ordered by a child and cut at a start value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    private final List<String> orderBy;
    private final Double start;

    Query(List<String> path, List<String> orderBy, Double start) {
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.start = start;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    /**
     * Calling orderByChild again here just replaces the ordering, while Firebase throws an
     * IllegalArgumentException when orderBy calls are combined.
     */
    public Query orderByChild(String key) {
        return new Query(path, split(key), start);
    }

    /**
     * Without orderByChild, view ignores this start value, while Firebase orders by priority and
     * filters on it.
     */
    public Query startAt(double value) {
        return new Query(path, orderBy, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().once(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().remove(listener);
    }

    // What this query sees in the tree: the node, or its matching children in query order (null when none).
    Object view(Object root) {
        Object node = FirebaseDatabase.at(root, path);
        if (orderBy == null || !(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if (start == null || compare(FirebaseDatabase.at(e.getValue(), orderBy), start) >= 0) entries.add(e);
        }
        entries.sort((a, b) -> {
            int c = compare(FirebaseDatabase.at(a.getValue(), orderBy), FirebaseDatabase.at(b.getValue(), orderBy));
            return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) map.put(e.getKey(), e.getValue());
        return map.isEmpty() ? null : map;
    }

    // Firebase's order of child values: missing, false, true, numbers, strings, objects.
    private static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
