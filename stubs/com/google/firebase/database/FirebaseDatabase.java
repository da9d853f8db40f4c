// Stand-in for Firebase Realtime Database: one in-memory tree per process (data stays for the process's life).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Keys sort as in Firebase: 32-bit integer keys first, by number, then the others as strings.
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean aIsInt = isInt(a);
        boolean bIsInt = isInt(b);
        return aIsInt && bIsInt ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : aIsInt ? -1 : bIsInt ? 1 : a.compareTo(b);
    };

    // Nodes are never changed once stored: a write builds new maps along its path.
    private Object root;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private static class Registration {
        final Query query;
        final Object listener;
        Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static boolean isInt(String s) {
        return s.matches("0|-?[1-9]\\d{0,8}");
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    synchronized Object get(Query query) {
        return query.view(root);
    }

    // Writes each path's value in order (null removes it), then tells the listeners what changed.
    synchronized void write(Map<List<String>, Object> updates) {
        for (Map.Entry<List<String>, Object> e : updates.entrySet()) root = put(root, e.getKey(), 0, e.getValue());
        for (Registration r : registrations) update(r, false);
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, ?>) node);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    synchronized void listen(Query query, Object listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        update(r, true);
    }

    void remove(Object listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    private void update(Registration r, boolean first) {
        Object old = r.last, now = r.query.view(root);
        r.last = now;
        if (r.listener instanceof ValueEventListener) {
            if (first || !Objects.equals(old, now)) {
                DataSnapshot snapshot = new DataSnapshot(r.query.getRef(), now);
                post(r, () -> ((ValueEventListener) r.listener).onDataChange(snapshot));
            }
            return;
        }
        // onChildMoved is never called in this stub. The library calls it when a child's position
        // in the query order changes.
        ChildEventListener childListener = (ChildEventListener) r.listener;
        Map<String, Object> before = children(old), after = children(now);
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (after.containsKey(e.getKey())) continue;
            DataSnapshot snapshot = new DataSnapshot(r.query.getRef().child(e.getKey()), e.getValue());
            post(r, () -> childListener.onChildRemoved(snapshot));
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(r.query.getRef().child(e.getKey()), e.getValue());
            String previousKey = previous;
            if (!before.containsKey(e.getKey())) post(r, () -> childListener.onChildAdded(snapshot, previousKey));
            else if (!before.get(e.getKey()).equals(e.getValue())) post(r, () -> childListener.onChildChanged(snapshot, previousKey));
            previous = e.getKey();
        }
    }

    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    // Listener calls run on the main thread, as the real library's do; none after the listener is removed.
    private void post(Registration r, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registrations.contains(r)) call.run();
        });
    }

    void once(Query query, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(query.getRef(), get(query));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
