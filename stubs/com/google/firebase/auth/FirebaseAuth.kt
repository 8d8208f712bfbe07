package com.google.firebase.auth

/** Stand-in for Firebase sign-in (not served): signIn(uid) makes that uid the current user. */
class FirebaseAuth private constructor() {
    var uid: String? = null
        private set

    fun signIn(uid: String) {
        this.uid = uid
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
