/*
 * A status kept locally and written to the server through toMap. fromSnapshot reads the same keys
 * back, filling the text fields only for type 3.
 */
package com.devlomi.fireapp.model.realms

import com.devlomi.fireapp.utils.StatusTypeHelper
import com.google.firebase.database.DataSnapshot
import io.realm.RealmResults

class Status(var statusId: String = "", var userId: String = "", var type: Int = 0) {
    var content: String? = null
    var localPath: String? = null
    var thumbImg: String? = null
    var timestamp = System.currentTimeMillis()
    var duration = 0L
    var textStatus: TextStatus? = null
    var seenBy = RealmResults<SeenBy>()
    var isSeen = false
    var isSeenCountSent = false

    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms, so a status posted 25 hours ago is expired and one from
     * 23 hours ago is not.
     */
    val isExpired get() = timestamp < System.currentTimeMillis() - 24 * 60 * 60 * 1000L

    /**
     * localPath and the seen fields are left out of the server record.
     */
    fun toMap() = mapOf(
        "type" to type, "content" to content, "thumbImg" to thumbImg, "timestamp" to timestamp, "duration" to duration,
        "text" to textStatus?.text, "backgroundColor" to textStatus?.backgroundColor, "fontName" to textStatus?.fontName
    )

    companion object {
        /** The status quoted by a reply in the chat uid. */
        @JvmStatic
        fun statusToMessage(status: Status, uid: String) =
            Message(status.statusId, uid, status.userId).apply { text = StatusTypeHelper.getStatusLabel(status) }

        /** The status of a record under statuses/userId/ on the server. */
        fun fromSnapshot(userId: String, s: DataSnapshot) = Status(s.key, userId, (s.child("type").value as Number).toInt()).apply {
            content = s.child("content").value as String?
            thumbImg = s.child("thumbImg").value as String?
            timestamp = (s.child("timestamp").value as Number).toLong()
            // A missing duration reads as 0.
            duration = (s.child("duration").value as Number? ?: 0).toLong()
            if (type == 3) textStatus = TextStatus(s.child("text").value as String?,
                s.child("backgroundColor").value as String?, s.child("fontName").value as String?)
        }
    }
}
