/* Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the in-memory tree never cancels a read. */
package com.google.firebase.database;

public class DatabaseError {
}
