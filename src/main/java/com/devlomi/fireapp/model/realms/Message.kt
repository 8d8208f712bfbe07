package com.devlomi.fireapp.model.realms

import android.net.Uri
import com.devlomi.fireapp.model.PickedContact
import com.devlomi.fireapp.placespicker.Place
import com.google.firebase.database.DataSnapshot
import java.io.File

/** Types: 1 text, 2 image, 5 video, 9 audio file, 11 voice, 13 document, 16 contact, 18 location. */
class Message(var messageId: String = "", var chatId: String = "", var fromId: String = "", var type: Int = 1) {
    var text: String? = null
    var path: String? = null
    var duration: String? = null
    var timestamp = System.currentTimeMillis()
    var quotedMessage: Message? = null
    var place: Place? = null
    var contact: PickedContact? = null

    val summary get() = text ?: place?.let { "${it.latitude}, ${it.longitude}" } ?: contact?.let { "${it.name} ${it.numbers}" } ?: path ?: ""

    /** The message as the server keeps it: media as the file's URI. */
    fun toMap() = mapOf(
        "fromId" to fromId, "type" to type, "text" to text, "timestamp" to timestamp, "duration" to duration,
        "content" to path?.let { Uri.fromFile(File(it)).toString() },
        "quotedId" to quotedMessage?.messageId, "quotedText" to quotedMessage?.text, "summary" to summary
    )

    companion object {
        /** A message to this user, from its record under messages/ on the server; its chat is the sender's. */
        fun fromSnapshot(s: DataSnapshot) = (s.child("fromId").value as String).let { from ->
            Message(s.key, from, from, (s.child("type").value as Number).toInt()).apply {
                text = (s.child("text").value ?: s.child("summary").value) as String?
                path = s.child("content").value as String?
                duration = s.child("duration").value as String?
                timestamp = (s.child("timestamp").value as Number).toLong()
            }
        }
    }
}
