/*
 * Shows the conversation stored for the uid extra, one row per message as sender and summary, with
 * the current user's own messages shown as you. It builds a text message from the typed text and
 * hands the message's ids to ChatSender. The list is rebuilt after each send and on each
 * RefreshEvent through BaseActivity.
 */
package com.devlomi.fireapp.activities.main.messaging

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.BaseActivity
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.ChatSender
import com.devlomi.fireapp.utils.MessageBuilder
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.auth.AuthManager

class ChatActivity : BaseActivity() {
    private lateinit var user: User
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uid = intent.getStringExtra("uid")!!
        // An unknown uid still opens, with a bare User whose name shows as the uid.
        user = RealmHelper.getInstance().getUser(uid) ?: User(uid)
        // Must come before refreshChats, which sets the adapter on list.
        list = showList(emptyList())
        refreshChats()
        val text = showField(R.string.type_a_message)
        showButton(R.string.send) {
            if (text.text.isBlank()) return@showButton
            val message = MessageBuilder.Builder(user, 1).setText(text.text.toString()).build()!!
            ChatSender.send(this, message.messageId, message.chatId)
            text.setText("")
            refreshChats()
        }
    }

    override fun refreshChats() {
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, RealmHelper.getInstance().getMessages(user.uid).map {
            val from = if (it.fromId == AuthManager.getUid()) getString(R.string.you) else RealmHelper.getInstance().getUser(it.fromId)?.properUserName
            "$from: ${it.summary}"
        })
    }

    companion object {
        /**
         * 16 * 1024 = 16384 KB, that is, 16 MB.
         */
        const val MAX_FILE_SIZE_KB = 16 * 1024
    }
}
