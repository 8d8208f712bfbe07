package com.google.firebase.database

/** Stand-in for Firebase's value listener. */
interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
