/*
 * Returns the signed-in user's uid from FirebaseAuth, or null when nobody is signed in.
 */
package com.devlomi.fireapp.utils.auth;

import com.google.firebase.auth.FirebaseAuth;

public class AuthManager {
    public static String getUid() {
        return FirebaseAuth.getInstance().getUid();
    }
}
