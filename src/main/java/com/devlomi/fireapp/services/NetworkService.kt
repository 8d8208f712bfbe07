/*
 * Attaches value listeners to the users, statuses and this user's messages branches; on every
 * change the matching snapshot is saved into RealmHelper and a RefreshEvent is posted on the
 * EventBus. Each listener is kept with its reference so that onDestroy can detach them all.
 */
package com.devlomi.fireapp.services

import android.app.Service
import android.content.Intent
import com.devlomi.fireapp.events.RefreshEvent
import com.devlomi.fireapp.model.realms.Message
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.auth.AuthManager
import com.devlomi.fireapp.utils.listen
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import org.greenrobot.eventbus.EventBus

/** Keeps the store in step with the server: the users, their statuses and the messages to this user. */
class NetworkService : Service() {
    /**
     * Each reference is paired with the listener attached to it, so removal targets the same node
     * the listener was added on.
     */
    private val listeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()

    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        val realm = RealmHelper.getInstance()
        follow(Constants.usersRef) { users -> users.children.forEach { realm.saveUser(User.fromSnapshot(it)) } }
        // Statuses are nested by owner uid, so each child's key is passed on as the owner of the
        // statuses under it.
        follow(Constants.statusesRef) { statuses ->
            for (user in statuses.children) user.children.forEach { realm.saveStatus(Status.fromSnapshot(user.key, it)) }
        }
        // The uid is read once at creation, so the messages branch followed is that of the user
        // signed in at that moment.
        follow(Constants.messagesRef.child(AuthManager.getUid())) { messages ->
            messages.children.forEach { realm.saveMessage(Message.fromSnapshot(it)) }
        }
    }

    private fun follow(ref: DatabaseReference, save: (DataSnapshot) -> Unit) {
        // save runs before the event is posted, so subscribers that refresh already see the new
        // data in the store.
        listeners += ref to ref.listen {
            save(it)
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    override fun onDestroy() {
        listeners.forEach { (ref, listener) -> ref.removeEventListener(listener) }
        super.onDestroy()
    }
}
