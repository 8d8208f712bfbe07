/*
 * Holds one user's statuses and returns those not expired, sorted by ascending timestamp and
 * wrapped in a RealmResults.
 */
package com.devlomi.fireapp.model.realms

import io.realm.RealmResults

class UserStatuses(var userId: String, private val statuses: List<Status>) {
    /** The live statuses, oldest first. */
    fun getFilteredStatuses() = RealmResults(statuses.filter { !it.isExpired }.sortedBy { it.timestamp })
}
