/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path in the
 * in-memory tree. Writes and reads happen at once, on the caller's thread.
 */
package com.google.firebase.database;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = key;
        return new DatabaseReference(database, childPath);
    }

    /** Stores value at this path, creating the nodes above it; null removes what stands there. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database.root) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    next = new TreeMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], value);
            }
        }
    }

    /** Hands the listener at once a snapshot of what stands at this path now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value = database.root;
        synchronized (database.root) {
            for (String key : path) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            }
            value = DataSnapshot.copy(value);
        }
        listener.onDataChange(new DataSnapshot(path[path.length - 1], value));
    }
}
