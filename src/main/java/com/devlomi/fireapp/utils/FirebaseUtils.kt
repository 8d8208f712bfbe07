/*
 * Extension functions that attach a ValueEventListener built from a lambda, either for a single
 * read or for every change.
 */
package com.devlomi.fireapp.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

private fun listener(onChange: (DataSnapshot) -> Unit) = object : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) = onChange(snapshot)

    // Cancellation, such as a denied read, is ignored, so the lambda is simply never called.
    override fun onCancelled(error: DatabaseError) {}
}

fun DatabaseReference.readOnce(onValue: (DataSnapshot) -> Unit) = addListenerForSingleValueEvent(listener(onValue))

/**
 * Returns the listener so the caller can later pass it to removeEventListener.
 */
fun DatabaseReference.listen(onChange: (DataSnapshot) -> Unit): ValueEventListener = addValueEventListener(listener(onChange))
