package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

/** Stand-in for a Firebase database reference: a path in the in-memory tree; listeners hear its value on the main thread. */
class DatabaseReference internal constructor(private val path: String) {
    val key get() = path.substringAfterLast('/')

    fun child(child: String) = DatabaseReference("$path/$child")

    fun push() = synchronized(root) {
        lastKey = maxOf(lastKey + 1, System.currentTimeMillis())
        child("k$lastKey")
    }

    @Suppress("UNCHECKED_CAST")
    fun setValue(value: Any?): Task<Void> {
        val heard = synchronized(root) {
            val keys = path.split('/')
            var node: MutableMap<String, Any> = root
            for (key in keys.dropLast(1)) node = node[key] as? MutableMap<String, Any> ?: TreeMap<String, Any>().also { node[key] = it }
            // Numbers are kept as given, so an Int reads back as an Int where Firebase gives a
            // Long; removing a node's last child leaves an empty map, where Firebase drops the
            // node.
            if (value == null) node.remove(keys.last()) else node[keys.last()] = copy(value)!!
            listeners.filterValues { it == path || path.startsWith("$it/") || it.startsWith("$path/") }.keys
        }
        heard.forEach { deliver(it, null) }
        return Tasks.forResult(null)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        synchronized(root) { listeners[listener] = path }
        deliver(listener, null)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = deliver(listener, path)

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(root) { listeners.remove(listener) }
    }

    companion object {
        private val root = TreeMap<String, Any>()
        private val listeners = LinkedHashMap<ValueEventListener, String>()
        private var lastKey = 0L

        /** Posts the value at path to the listener; a null path means the path it listens to, if it still does. */
        private fun deliver(listener: ValueEventListener, path: String?) = Handler(Looper.getMainLooper()).post {
            val (at, value) = synchronized(root) {
                val at = path ?: listeners[listener] ?: return@post
                at to copy(at.split('/').fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) })
            }
            listener.onDataChange(DataSnapshot(at.substringAfterLast('/'), value))
        }

        private fun copy(value: Any?): Any? = if (value !is Map<*, *>) value
        else value.filterValues { it != null }.entries.associateTo(TreeMap<String, Any>()) { it.key.toString() to copy(it.value)!! }
    }
}
