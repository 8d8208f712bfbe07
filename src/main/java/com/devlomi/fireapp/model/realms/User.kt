/*
 * A person, group or broadcast list. properUserName falls back from a non-empty name to phone and
 * then to uid; e.g. an empty name with a phone set shows the phone. fromSnapshot fills only name,
 * phone and thumbImg.
 */
package com.devlomi.fireapp.model.realms

import com.google.firebase.database.DataSnapshot

class User(var uid: String = "", var name: String? = null) {
    var phone: String? = null
    var thumbImg: String? = null

    /** A group's or broadcast list's members; null for a person. */
    var members: List<String>? = null
    var isBroadcast = false

    val properUserName: String get() = name?.takeIf { it.isNotEmpty() } ?: phone ?: uid

    companion object {
        fun fromSnapshot(s: DataSnapshot) = User(s.key, s.child("name").value as String?).apply {
            phone = s.child("phone").value as String?
            thumbImg = s.child("thumbImg").value as String?
        }
    }
}
