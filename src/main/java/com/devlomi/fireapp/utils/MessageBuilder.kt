/*
 * Collects a message's parts through chained setters, then creates one Message, or one per picked
 * contact, with a fresh push key, the recipient's uid and this user's uid, and stores each in
 * RealmHelper. Only the key comes from the server reference; the message is written to the server
 * later, for example by ChatSender by id.
 */
package com.devlomi.fireapp.utils

import android.content.Context
import android.net.Uri
import com.devlomi.fireapp.model.PickedContact
import com.devlomi.fireapp.model.realms.Message
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.placespicker.Place
import com.devlomi.fireapp.utils.auth.AuthManager
import java.io.File

class MessageBuilder {
    /**
     * type is a message type number; StorageUtils uses 9 for an audio file, which build checks
     * for.
     */
    class Builder(private val user: User, private val type: Int) {
        private var quotedMessage: Message? = null
        private var path: String? = null
        private var context: Context? = null
        private var text: String? = null
        private var duration: String? = null
        private var place: Place? = null
        /**
         * Empty by default, so buildList with no contacts returns an empty list and saves nothing.
         */
        private var contacts: List<PickedContact> = emptyList()

        fun setQuotedMessage(quotedMessage: Message?) = apply { this.quotedMessage = quotedMessage }
        fun setPath(path: String?) = apply { this.path = path }
        fun setContext(context: Context) = apply { this.context = context }
        fun setText(text: String) = apply { this.text = text }
        fun setDuration(duration: String) = apply { this.duration = duration }
        /** Images go as they are, as picked or as the camera made them. */
        fun setCompressed(compressed: Boolean) = this
        fun setPlace(place: Place) = apply { this.place = place }
        fun setContacts(contacts: List<PickedContact>) = apply { this.contacts = contacts }

        /** Saves the message in the store; an audio file that is not there gives null. */
        fun build(): Message? {
            // Only type 9 requires the file to exist; other types build even with a null or
            // missing path.
            if (type == 9 && !FileUtils.fileExists(path)) return null
            return save(newMessage())
        }

        /**
         * Each contact gets its own message and key, all sharing the other fields set on the
         * builder.
         */
        fun buildList() = contacts.map { contact -> save(newMessage().also { it.contact = contact }) }

        /**
         * push().key is generated on the device, so each call yields a new, time-ordered id.
         */
        private fun newMessage() = Message(Constants.messagesRef.push().key, user.uid, AuthManager.getUid(), type).also {
            it.text = text
            it.quotedMessage = quotedMessage
            it.place = place
            it.path = path
            // With a context set, the length is read from the file at path and formatted, so
            // 65,000 ms becomes "01:05" and an unreadable file "00:00"; without one, the string
            // from setDuration is used. setContext therefore needs setPath too, since File
            // requires a non-null path.
            it.duration = context?.let { c -> DurationFormatter.formatDuration(FileUtils.getMediaDuration(c, Uri.fromFile(File(path)))) } ?: duration
        }

        private fun save(message: Message) = message.also { RealmHelper.getInstance().saveMessage(it) }
    }
}
