package com.google.firebase.database

/** Stand-in for Firebase's Realtime Database (not served): one in-memory tree per process, shared by every reference. */
class FirebaseDatabase private constructor() {
    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}
