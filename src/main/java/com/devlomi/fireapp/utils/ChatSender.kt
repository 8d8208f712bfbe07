/*
 * Looks a message up in RealmHelper by id and writes its map under messages/chatId/messageId; an
 * unknown id writes nothing.
 */
package com.devlomi.fireapp.utils

import android.content.Context

object ChatSender {
    @JvmStatic
    fun send(context: Context, messageId: String, chatId: String) {
        val message = RealmHelper.getInstance().getMessage(messageId) ?: return
        Constants.messagesRef.child(chatId).child(messageId).setValue(message.toMap())
    }
}
