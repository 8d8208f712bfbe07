package com.devlomi.fireapp.model.realms

import io.realm.i0

class UserStatuses(var userId: String, private val statuses: List<Status>) {
    /** The live statuses, oldest first. */
    fun getFilteredStatuses() = i0(statuses.filter { !it.isExpired }.sortedBy { it.timestamp })
}
