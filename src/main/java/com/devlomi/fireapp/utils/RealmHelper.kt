/*
 * One shared in-memory store of users keyed by uid, and of messages, statuses and calls in plain
 * lists. NetworkService and MessageBuilder fill it, and every query filters these collections when
 * called, so its results are snapshots rather than live views.
 */
package com.devlomi.fireapp.utils

import com.devlomi.fireapp.model.realms.Call
import com.devlomi.fireapp.model.realms.Message
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.model.realms.UserStatuses
import com.devlomi.fireapp.utils.auth.AuthManager

class RealmHelper private constructor() {
    /**
     * Insertion-ordered; re-saving a known uid replaces the record but keeps its original
     * position.
     */
    private val userMap = LinkedHashMap<String, User>()
    val messages = ArrayList<Message>()
    val statuses = ArrayList<Status>()
    val calls = ArrayList<Call>()

    /** The people this user can reach (no groups). */
    val users get() = userMap.values.filter { it.uid != AuthManager.getUid() && it.members == null }

    /**
     * A null or unknown uid gives null.
     */
    fun getUser(uid: String?) = userMap[uid]

    fun saveUser(user: User) {
        userMap[user.uid] = user
    }

    fun getMessages(chatId: String) = messages.filter { it.chatId == chatId }

    fun getMessage(messageId: String) = messages.find { it.messageId == messageId }

    fun saveMessage(message: Message) {
        // Duplicates by messageId are dropped, so the first copy stays even if the server later
        // sends changed fields.
        if (getMessage(message.messageId) == null) messages.add(message)
    }

    /** Groups and the chats that have messages, the newest first. */
    fun getChats() = userMap.values.filter { it.members != null || getMessages(it.uid).isNotEmpty() }
        .sortedByDescending { getMessages(it.uid).lastOrNull()?.timestamp ?: 0 }

    /**
     * Wraps the matching statuses, expired ones included; UserStatuses filters them only when
     * asked.
     */
    fun getStatuses(uid: String) = UserStatuses(uid, statuses.filter { it.userId == uid })

    fun getStatus(statusId: String) = statuses.find { it.statusId == statusId }

    /** A status already in the store keeps what was marked on it. */
    fun saveStatus(status: Status) {
        if (getStatus(status.statusId) == null) statuses.add(status)
    }

    /**
     * A user counts only with at least one unexpired status, and this user is always left out.
     */
    fun getStatusUsers() = userMap.values.filter { it.uid != AuthManager.getUid() && getStatuses(it.uid).getFilteredStatuses().isNotEmpty() }

    /**
     * Removes them from the list itself and returns whether any were removed.
     */
    fun deleteExpiredStatuses() = statuses.removeAll { it.isExpired }

    companion object {
        private val instance = RealmHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
