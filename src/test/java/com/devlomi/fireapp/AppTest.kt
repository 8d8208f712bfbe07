/*
 * Base for the Robolectric screen tests. start builds an activity through its lifecycle, started
 * pops and checks the next launched intent, open builds the screen that intent names, and answer
 * feeds that screen's result back. server reads a path by posting a one-shot read and idling the
 * main looper; sent builds on it.
 */
package com.devlomi.fireapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.core.content.FileProvider
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.readOnce
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signs "me" in, with an empty server and store but for Bob, who has agreed. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val realm get() = RealmHelper.getInstance()

    @Before
    fun reset() {
        FirebaseAuth.getInstance().signIn("me")
        // Setting null removes each node, so no earlier test's data stays on the server.
        for (node in listOf("users", "statuses", "statusSeen", "messages", "updates")) put(node, null)
        realm.messages.clear()
        realm.statuses.clear()
        realm.saveUser(User("bob", "Bob").apply { phone = "555" })
        Preferences.setAgreed(true)
        // FileProvider keeps the first test's folders for the life of the process.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun put(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)

    fun server(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).readOnce { value = it.value }
        // The read is posted to the main looper, so value is still null until idling runs it.
        idle()
        return value
    }

    /**
     * Bob's message node becomes a list of message maps; with nothing sent the node is absent and
     * the list is empty.
     */
    fun sent() = (server("messages/bob") as Map<*, *>?)?.values?.map { it as Map<*, *> } ?: listOf()

    /**
     * Runs what the main looper has due within millis; with the default 0 only work already due
     * runs.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Each call takes the next queued intent, so two calls in a row see two different launches.
     */
    fun started(from: Activity, type: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }

    /** Opens the screen that from started, as Android would. */
    fun <T : Activity> open(from: Activity, type: Class<T>) = started(from, type).let { it to start(type, it) }

    /** Hands a screen's result back to the activity that asked for it. */
    fun answer(from: Activity, request: Intent, screen: Activity) =
        shadowOf(from).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    fun rows(list: ListView) = (0 until list.count).map { list.getItemAtPosition(it).toString() }

    /**
     * indexOf gives -1 for a row that is not listed.
     */
    fun clickRow(screen: Activity, row: String) = screen.findViewById<ListView>(R.id.list).let { it.performItemClick(it, rows(it).indexOf(row), 0) }

    fun type(screen: Activity, text: String) = screen.findViewById<EditText>(R.id.et_text).setText(text)
}
