/*
 * Saves the group locally and under a new groupsRef key on the server, then opens its chat in
 * place of this screen.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.main.messaging.ChatActivity
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.auth.AuthManager

/** Picks users and a name for a new group, or with isBroadcast a broadcast list. */
class NewGroupActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val users = RealmHelper.getInstance().users
        val list = showList(users.map { it.properUserName }, android.R.layout.simple_list_item_multiple_choice)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val name = showField(R.string.group_name)
        showButton(R.string.create) {
            // A blank name does nothing and leaves the screen open.
            if (name.text.isBlank()) return@showButton
            // push().key only makes a new key; nothing is written until setValue below.
            val group = User(Constants.groupsRef.push().key, name.text.toString())
            // List rows and users share indices, so a checked row i adds users[i]. The creator is
            // always appended, so two checked users make three members.
            group.members = users.filterIndexed { i, _ -> list.isItemChecked(i) }.map { it.uid } + AuthManager.getUid()
            group.isBroadcast = intent.getBooleanExtra("isBroadcast", false)
            RealmHelper.getInstance().saveUser(group)
            Constants.groupsRef.child(group.uid).setValue(
                mapOf("name" to group.name, "members" to group.members!!.associateWith { true }, "isBroadcast" to group.isBroadcast)
            )
            startActivity(Intent(this, ChatActivity::class.java).putExtra("uid", group.uid))
            finish()
        }
    }
}
