package com.devlomi.fireapp.utils

import io.reactivex.Completable

object UpdateChecker {
    /** Reads the latest version code and the forced flag from the server into Preferences. */
    fun check(): Completable = Completable.create { emitter ->
        Constants.updatesRef.readOnce { updates ->
            Preferences.setLatestVersion((updates.child("latestVersion").value as Number? ?: 0).toLong())
            Preferences.setUpdateForced(updates.child("forceUpdate").value == true)
            Preferences.setUpdateChecked(true)
            emitter.onComplete()
        }
    }
}
