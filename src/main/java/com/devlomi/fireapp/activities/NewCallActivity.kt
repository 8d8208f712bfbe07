/*
 * Lists stored users by name and phone. A tap stores a Call for that user in RealmHelper's calls,
 * opens the dialer with the number (empty when the user has none) and closes.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.devlomi.fireapp.model.realms.Call
import com.devlomi.fireapp.utils.RealmHelper

class NewCallActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val users = RealmHelper.getInstance().users
        showList(users.map { "${it.properUserName}  ${it.phone ?: ""}" }).setOnItemClickListener { _, _, position, _ ->
            RealmHelper.getInstance().calls.add(Call(users[position]))
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${users[position].phone ?: ""}")))
            finish()
        }
    }
}
