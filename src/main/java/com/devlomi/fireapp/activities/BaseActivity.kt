/*
 * Base for the app's screens. It is registered on the default EventBus from onCreate until
 * onDestroy, so a posted RefreshEvent reaches refreshChats. It writes the user's online flag on
 * the server on each resume and pause, and it owns a CompositeDisposable that is disposed on
 * destroy. Its helpers fill the shared activity_list layout: showList sets that layout as the
 * content, so it must run before showField or showButton, which look up their views in it.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.events.RefreshEvent
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.TypingManager
import com.devlomi.fireapp.utils.auth.AuthManager
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : AppCompatActivity() {
    val compositeDisposable = CompositeDisposable()
    val typingManager = TypingManager()

    fun getDisposables() = compositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) = refreshChats()

    open fun refreshChats() {}

    open fun isNavigationEnabled() = false

    /** Whether the user shows online on the server while this screen is in front. */
    open fun enablePresence() = true

    override fun onResume() {
        super.onResume()
        setOnline(true)
    }

    override fun onPause() {
        super.onPause()
        setOnline(false)
    }

    private fun setOnline(online: Boolean) {
        // Writes to usersRef/<uid>/online. A screen that overrides enablePresence to return false
        // writes nothing, so the flag keeps whatever another screen last wrote.
        if (enablePresence()) Constants.usersRef.child(AuthManager.getUid()).child("online").setValue(online)
    }

    /** Opens the app's store page; a forced update can't be dismissed. */
    fun showUpdateDialog() {
        AlertDialog.Builder(this).setMessage(R.string.update_available).setCancelable(!Preferences.isUpdateForced())
            .setPositiveButton(R.string.update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }.show()
    }

    /**
     * An override replaces this dispose call, so it must dispose compositeDisposable itself or
     * call super.
     */
    open fun releaseResources() = compositeDisposable.dispose()

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        releaseResources()
        super.onDestroy()
    }

    protected fun showList(rows: List<String>, rowLayout: Int = android.R.layout.simple_list_item_1): ListView {
        setContentView(R.layout.activity_list)
        // this@BaseActivity is required because inside apply, this is the ListView.
        return findViewById<ListView>(R.id.list).apply { adapter = ArrayAdapter(this@BaseActivity, rowLayout, rows) }
    }

    /**
     * Finds et_text in the layout set by showList and makes it visible.
     */
    protected fun showField(hint: Int): EditText = findViewById<EditText>(R.id.et_text).apply {
        visibility = View.VISIBLE
        setHint(hint)
    }

    protected fun showButton(text: Int, onClick: () -> Unit): Button = findViewById<Button>(R.id.btn_done).apply {
        visibility = View.VISIBLE
        setText(text)
        setOnClickListener { onClick() }
    }
}
