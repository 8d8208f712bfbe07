package com.google.firebase.database;

/** Stand-in for Firebase's Realtime Database (not served): one in-memory tree per process, shared by every reference. */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
