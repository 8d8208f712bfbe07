/*
 * Edits the current user's name. showList with no rows only installs the layout that showField and
 * showButton need. Saving writes the name locally and to usersRef/<uid>/name.
 */
package com.devlomi.fireapp.activities.settings

import android.os.Bundle
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.BaseActivity
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.UserHelper

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showList(emptyList())
        val user = UserHelper.getCurrentUser()
        val name = showField(R.string.your_name).apply { setText(user.name) }
        showButton(R.string.save) {
            // An empty name is saved too; properUserName then shows the phone or uid.
            user.name = name.text.toString()
            RealmHelper.getInstance().saveUser(user)
            Constants.usersRef.child(user.uid).child("name").setValue(user.name)
            finish()
        }
    }
}
