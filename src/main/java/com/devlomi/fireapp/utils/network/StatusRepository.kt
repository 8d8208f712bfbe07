/*
 * Status traffic with the server: watching who viewed a status, reporting a view and downloading a
 * status's media. Each result lands both in the returned Rx stream and on the Status kept in
 * RealmHelper.
 */
package com.devlomi.fireapp.utils.network

import com.devlomi.fireapp.model.realms.SeenBy
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.auth.AuthManager
import com.devlomi.fireapp.utils.listen
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL

class StatusRepository {
    private val realm get() = RealmHelper.getInstance()

    /** The viewers of one of this user's statuses, as (statusId, viewer uids) on each change; new viewers go to the store. */
    fun observeSeenCount(statusId: String): Observable<Pair<String, List<String>>> = Observable.create { emitter ->
        val ref = Constants.statusSeenRef.child(AuthManager.getUid()).child(statusId)
        val listener = ref.listen { seen ->
            val seenBy = realm.getStatus(statusId)?.seenBy
            // A viewer is added only when the status is in the store and that uid is not listed
            // yet, so repeated snapshots don't duplicate entries.
            for (viewer in seen.children) if (seenBy != null && seenBy.none { it.user.uid == viewer.key })
                // The node value is the view time in milliseconds, as sendSeenCount writes it; a
                // viewer missing from the store gets a User built from the uid alone.
                seenBy.add(SeenBy(realm.getUser(viewer.key) ?: User(viewer.key), (viewer.value as Number).toLong()))
            // Emits every viewer key on each change, even when the store has no such status.
            emitter.onNext(Pair(statusId, seen.children.map { it.key }))
        }
        // Disposing the subscription detaches the server listener.
        emitter.setCancellable { ref.removeEventListener(listener) }
    }

    fun sendSeenCount(uid: String, statusId: String): Completable = Completable.fromAction {
        // Writes the current time under the owner's uid, the status id and this user's uid, the
        // node that observeSeenCount reads on the owner's side.
        Constants.statusSeenRef.child(uid).child(statusId).child(AuthManager.getUid()).setValue(System.currentTimeMillis())
        // Set once the write is issued, not when the server confirms it.
        realm.getStatus(statusId)?.isSeenCountSent = true
    }

    /** Copies the content at url to file, which becomes the status's local path. */
    fun downloadMedia(statusId: String, url: String, file: File): Single<String> = Single.fromCallable {
        // Runs on the io scheduler and closes both streams; a failed download errors the Single
        // and leaves localPath unchanged, while on success doOnSuccess stores the path on the main
        // thread.
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { realm.getStatus(statusId)?.localPath = it }
}
