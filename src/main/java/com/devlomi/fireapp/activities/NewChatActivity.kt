/*
 * Lists stored users by display name. A tap opens ChatActivity with that user's uid and finishes,
 * so going back skips this picker.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.os.Bundle
import com.devlomi.fireapp.activities.main.messaging.ChatActivity
import com.devlomi.fireapp.utils.RealmHelper

class NewChatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val users = RealmHelper.getInstance().users
        showList(users.map { it.properUserName }).setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, ChatActivity::class.java).putExtra("uid", users[position].uid))
            finish()
        }
    }
}
