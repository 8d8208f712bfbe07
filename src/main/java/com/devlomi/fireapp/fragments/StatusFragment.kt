/*
 * Row 0 is the current user's own status, and the later rows are the shared status users, shifted
 * by one. A tap opens ViewStatusActivity for that user. When getFilteredStatuses leaves nothing,
 * it asks the host, as FabHost, for the status camera instead.
 */
package com.devlomi.fireapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.ViewStatusActivity
import com.devlomi.fireapp.interfaces.FabHost
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.auth.AuthManager

/** "My status", then each user with live statuses. */
class StatusFragment : BaseFragment() {
    private var users = listOf<User>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.statusUsers.observe(viewLifecycleOwner) { users ->
            this.users = users
            showRows(listOf(getString(R.string.my_status)) + users.map { it.properUserName })
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Row 3 maps to users[2] because of the leading row.
        val uid = if (position == 0) AuthManager.getUid() else users[position - 1].uid
        if (RealmHelper.getInstance().getStatuses(uid).getFilteredStatuses().isEmpty())
            (activity as FabHost).onStatusCameraRequested()
        else
            startActivity(Intent(context, ViewStatusActivity::class.java).putExtra("uid", uid))
    }
}
