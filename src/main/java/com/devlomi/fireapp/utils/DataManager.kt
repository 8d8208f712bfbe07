/*
 * One shared facade over RealmHelper for status screens: it fetches statuses and users and flags
 * statuses as seen in memory. The realm getter asks RealmHelper for its instance on each use.
 */
package com.devlomi.fireapp.utils

import com.devlomi.fireapp.model.realms.SeenBy
import io.realm.RealmResults

class DataManager {
    private val realm get() = RealmHelper.getInstance()

    fun getStatuses(uid: String) = realm.getStatuses(uid)

    fun getUser(uid: String) = realm.getUser(uid)

    /** The live list of viewers, which StatusRepository adds to. */
    fun getSeenByUsers(seenBy: RealmResults<SeenBy>) = seenBy

    fun markStatusSeen(statusId: String) {
        // An unknown statusId leaves everything unchanged.
        realm.getStatus(statusId)?.isSeen = true
    }

    /**
     * Marks every stored status whose userId matches, expired or not.
     */
    fun markStatusesSeen(uid: String) = realm.statuses.filter { it.userId == uid }.forEach { it.isSeen = true }

    companion object {
        private val instance = DataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
