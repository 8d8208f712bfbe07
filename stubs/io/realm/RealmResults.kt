package io.realm

/** Stand-in for Realm's live results (Realm's native core cannot load on the JVM): a list with last() whose listeners hear each add. */
class RealmResults<E>() : ArrayList<E>() {
    private val listeners = ArrayList<Runnable>()

    constructor(items: Collection<E>) : this() {
        addAll(items)
    }

    fun last(): E = get(size - 1)

    fun addChangeListener(listener: Runnable) {
        listeners.add(listener)
    }

    override fun add(element: E): Boolean {
        super.add(element)
        listeners.forEach { it.run() }
        return true
    }
}
