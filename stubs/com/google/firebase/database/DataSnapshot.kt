package com.google.firebase.database

/** Stand-in for a Firebase snapshot: a key and a copy of the value under it (maps for nodes). */
class DataSnapshot internal constructor(val key: String, val value: Any?) {
    val children get() = (value as? Map<*, *>)?.keys?.map { child(it as String) } ?: listOf()

    fun exists() = value != null

    fun child(key: String) = DataSnapshot(key, (value as? Map<*, *>)?.get(key))
}
