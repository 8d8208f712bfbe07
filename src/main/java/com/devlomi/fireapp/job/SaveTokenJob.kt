/*
 * Without a token, it fetches the current messaging token and reruns with it; a failed fetch ends
 * silently. Preferences records the token as saved only when the server write succeeds.
 */
package com.devlomi.fireapp.job

import android.content.Context
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.auth.AuthManager
import com.google.firebase.messaging.FirebaseMessaging

object SaveTokenJob {
    /** Writes the push token (fetched when null) under the user's server record. */
    fun start(context: Context, token: String?) {
        if (token == null) {
            FirebaseMessaging.getInstance().token.addOnSuccessListener { start(context, it) }
            return
        }
        Constants.usersRef.child(AuthManager.getUid()).child("token").setValue(token)
            .addOnSuccessListener { Preferences.setTokenSaved(true) }
    }
}
