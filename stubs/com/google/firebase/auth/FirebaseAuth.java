package com.google.firebase.auth;

/** Stand-in for Firebase sign-in (not served): signIn(uid) makes that uid the current user. */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private String uid;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void signIn(String uid) {
        this.uid = uid;
    }
}
