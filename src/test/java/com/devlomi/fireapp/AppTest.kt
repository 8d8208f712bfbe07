package com.devlomi.fireapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.Preferences
import com.devlomi.fireapp.utils.RealmHelper
import com.devlomi.fireapp.utils.readOnce
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Signs "me" in with an empty server and store; Bob is a known user. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val realm get() = RealmHelper.getInstance()
    val bob = User("bob", "Bob").apply { phone = "555" }

    @Before
    fun reset() {
        FirebaseAuth.getInstance().signIn("me")
        for (node in listOf("users", "statuses", "statusSeen", "messages", "groups", "updates")) put(node, null)
        realm.messages.clear()
        realm.statuses.clear()
        realm.calls.clear()
        realm.saveUser(bob)
        Preferences.setAgreed(true)
    }

    fun put(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)

    fun server(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).readOnce { value = it.value }
        idle()
        return value
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    fun <T : Activity> started(from: Activity, type: Class<T>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
}
