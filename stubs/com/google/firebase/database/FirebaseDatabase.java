/*
 * Stand-in for the Firebase Realtime Database client, which is not served here and whose server
 * can't be had: one in-memory tree shared by the process. Only the members the app calls.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The tree: each inner node is a TreeMap of child keys, each leaf a stored value. */
    final Map<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new String[0]).child(path);
    }
}
