package com.google.firebase.messaging

import com.google.android.gms.tasks.Tasks
import java.util.UUID

/** Stand-in for Firebase's push service (not served): one random token for the life of the process. */
class FirebaseMessaging private constructor() {
    val token = Tasks.forResult(UUID.randomUUID().toString())

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
