/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: nobody is signed in
 * unless a test's own call to signIn signs a user in.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** For tests only: signs in the user with this id, or signs out with null. */
    public void signIn(String uid) {
        currentUser = uid == null ? null : new FirebaseUser(uid);
    }
}
