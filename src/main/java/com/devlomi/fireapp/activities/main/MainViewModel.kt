/*
 * Feeds the main screen's chats, status users and calls as LiveData. Each list is read from
 * RealmHelper and narrowed by the search query on display names. loadUsers refreshes users from
 * the server and reloads as each one arrives. needsUpdate compares the stored and installed
 * versions once UpdateChecker completes. handleResult turns camera or text-status screen results
 * into a Status that is saved locally and on the server.
 */
package com.devlomi.fireapp.activities.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.devlomi.fireapp.model.realms.Call
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.model.realms.TextStatus
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.DeviceInfo
import com.devlomi.fireapp.utils.FileUtils
import com.devlomi.fireapp.utils.ImageUtils
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.UpdateChecker
import com.devlomi.fireapp.utils.auth.AuthManager
import com.devlomi.fireapp.utils.readOnce
import io.reactivex.Single
import java.io.File

class MainViewModel(application: Application) : AndroidViewModel(application) {
    val chats = MutableLiveData<List<User>>()
    val statusUsers = MutableLiveData<List<User>>()
    val calls = MutableLiveData<List<Call>>()
    private var query = ""
    private val realm get() = RealmHelper.getInstance()

    fun loadChats() {
        // The match is case-insensitive, and the empty starting query matches every name.
        val matches = { user: User -> user.properUserName.contains(query, true) }
        chats.value = realm.getChats().filter(matches)
        statusUsers.value = realm.getStatusUsers().filter(matches)
        // Calls are matched on their user's name and shown reversed from the store's order.
        calls.value = realm.calls.filter { matches(it.user) }.reversed()
    }

    fun search(text: String) {
        query = text
        loadChats()
    }

    /** Refreshes these users from the server into the store, reloading as each arrives. */
    fun loadUsers(users: List<User>) {
        for (user in users) Constants.usersRef.child(user.uid).readOnce {
            if (it.exists()) realm.saveUser(User.fromSnapshot(it))
            loadChats()
        }
        // Reloads at once so stored data shows before any server read returns.
        loadChats()
    }

    fun needsUpdate(): Single<Boolean> = UpdateChecker.check()
        .andThen(Single.fromCallable { Preferences.getLatestVersion() > DeviceInfo.getAppVersion(getApplication()) })

    /** 9514: the camera's image (101) or video (102) becomes a status; 9145: the text status screen's result does. */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uid = AuthManager.getUid()
        // push().key only makes a key, so a result that is ignored writes nothing.
        val status = Status(Constants.statusesRef.child(uid).push().key, uid)
        if (requestCode == 9514 && (resultCode == 101 || resultCode == 102)) {
            val path = data!!.getStringExtra("path_result")!!
            val uri = Uri.fromFile(File(path))
            // 101 gives type 1 and 102 gives type 2. Type 2 also marks a video for the thumbnail
            // and the duration.
            status.type = resultCode - 100
            status.localPath = path
            status.content = uri.toString()
            status.thumbImg = ImageUtils.encodeThumb(path, status.type == 2)
            if (status.type == 2) status.duration = FileUtils.getMediaDuration(getApplication(), uri)
        } else if (requestCode == 9145 && resultCode == Activity.RESULT_OK) {
            // Type 3 makes Status.fromSnapshot rebuild the TextStatus.
            status.type = 3
            status.textStatus = TextStatus(data!!.getStringExtra("text"), data.getStringExtra("backgroundColor"))
        } else {
            return
        }
        realm.saveStatus(status)
        // Stored under statusesRef/<uid>/<statusId>, where Status.fromSnapshot reads it back.
        Constants.statusesRef.child(uid).child(status.statusId).setValue(status.toMap())
    }
}
