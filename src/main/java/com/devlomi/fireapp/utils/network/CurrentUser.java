/*
 * Passes through to AuthManager.getUid, so it is null when no user is signed in.
 */
package com.devlomi.fireapp.utils.network;

import com.devlomi.fireapp.utils.auth.AuthManager;

public class CurrentUser {
    public static String getCurrentUid() {
        return AuthManager.getUid();
    }
}
