/*
 * The rows mirror the shared chats list, each with the summary of the chat's last stored message.
 * A long press sets selected, starts the action mode through the host as ActionModeHost and shifts
 * the FAB through FabHost. Delete removes that chat's messages and reloads. Ending the mode clears
 * selected and restores the FAB.
 */
package com.devlomi.fireapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.main.messaging.ChatActivity
import com.devlomi.fireapp.interfaces.ActionModeHost
import com.devlomi.fireapp.interfaces.FabHost
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.RealmHelper

/** The chats; a long press selects one to delete. */
class ChatsFragment : BaseFragment() {
    /**
     * Kept in step with the rows so a tapped position maps to its user.
     */
    private var chats = listOf<User>()
    private var selected: User? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.chats.observe(viewLifecycleOwner) { chats ->
            this.chats = chats
            showRows(chats.map { "${it.properUserName}: ${RealmHelper.getInstance().getMessages(it.uid).lastOrNull()?.summary ?: ""}" })
        }
        listView.setOnItemLongClickListener { _, _, position, _ ->
            selected = chats[position]
            (activity as ActionModeHost).beginActionMode(actionMode)
            (activity as FabHost).updateFabMargin(true)
            // Consumes the long press so no click follows it.
            true
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        startActivity(Intent(context, ChatActivity::class.java).putExtra("uid", chats[position].uid))
    }

    /**
     * True only between a long press and the end of its action mode.
     */
    override fun needsFabOffset() = selected != null

    private val actionMode = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.title = selected?.properUserName
            menu.add(R.string.delete)
            return true
        }

        // Nothing changes after creation, so the menu needs no update.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Matches chatId to the selected uid; with no selection, nothing matches.
            RealmHelper.getInstance().messages.removeAll { it.chatId == selected?.uid }
            viewModel.loadChats()
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            selected = null
            (activity as FabHost).updateFabMargin(false)
        }
    }
}
