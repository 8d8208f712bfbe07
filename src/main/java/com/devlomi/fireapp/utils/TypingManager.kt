package com.devlomi.fireapp.utils

import com.devlomi.fireapp.utils.auth.AuthManager
import io.reactivex.Completable

class TypingManager {
    /** Writes this user's state in the chat uid (0 none, 2 recording) on the server; a broadcast list has none. */
    fun updateTypingState(uid: String, state: Int, isGroup: Boolean, isBroadcast: Boolean): Completable = Completable.fromAction {
        if (!isBroadcast) Constants.typingRef.child(uid).child(AuthManager.getUid()).setValue(state)
    }
}
