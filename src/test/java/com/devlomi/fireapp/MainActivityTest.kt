/*
 * Drives the main screen through its tabs, floating button, menu, search, back key, update check
 * and agreement dialog, checking the local store and the server. launch builds a fresh activity
 * and idles; page moves the pager and fetches the page's ListFragment by the tag
 * FragmentPagerAdapter gives it; services drains the queue of started services.
 */
package com.devlomi.fireapp

import android.app.job.JobScheduler
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.ListFragment
import androidx.viewpager.widget.ViewPager
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.CameraActivity
import com.devlomi.fireapp.activities.NewCallActivity
import com.devlomi.fireapp.activities.NewChatActivity
import com.devlomi.fireapp.activities.NewGroupActivity
import com.devlomi.fireapp.activities.TextStatusActivity
import com.devlomi.fireapp.activities.main.MainActivity
import com.devlomi.fireapp.activities.main.messaging.ChatActivity
import com.devlomi.fireapp.activities.settings.SettingsActivity
import com.devlomi.fireapp.events.RefreshEvent
import com.devlomi.fireapp.model.realms.Message
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.services.FCMRegistrationService
import com.devlomi.fireapp.services.InternetConnectedListener
import com.devlomi.fireapp.services.NetworkService
import com.devlomi.fireapp.utils.Preferences
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : AppTest() {
    private lateinit var main: MainActivity
    private val fab get() = main.findViewById<FloatingActionButton>(R.id.open_new_chat_fab)
    /**
     * Set only by onRefresh, which fires only while this test object is registered on the bus.
     */
    private var refreshed = false

    private fun launch() = start(MainActivity::class.java).also { main = it; idle() }

    private fun page(i: Int): ListFragment {
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = i
        // A second of looper time lets the page change settle before its fragment is looked up.
        idle(1000)
        return main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$i") as ListFragment
    }

    /**
     * generateSequence stops at the first null, so this lists the services started since the last
     * call, in order, and empties the queue.
     */
    private fun services() = generateSequence { shadowOf(getApplication()).nextStartedService?.component?.className }.toList()

    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        refreshed = true
    }

    @Test
    fun startsWithTheTabsJobsVersionAndTokenOnlineOrTheThreeServicesOffline() {
        launch()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Chats", "Status", "Calls"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf(NetworkService::class.java.name), services())
        assertEquals(2, main.getSystemService(JobScheduler::class.java).allPendingJobs.size)
        assertEquals(1, server("users/me/ver"))
        assertTrue(Preferences.isTokenSaved() && server("users/me/token") != null)
        shadowOf(getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch()
        assertEquals(listOf(NetworkService::class.java, InternetConnectedListener::class.java, FCMRegistrationService::class.java).map { it.name }, services())
    }

    @Test
    fun agreementIsStoredOrTheAppCloses() {
        // Each pass unsets agreement first; the positive button must store it, the negative must
        // leave it false. The loop ends on the negative, so that launch is the one expected to
        // finish.
        for (button in listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE)) {
            Preferences.setAgreed(false)
            launch()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
            assertEquals(button == BUTTON_POSITIVE, Preferences.isAgreed())
        }
        assertTrue(main.isFinishing)
    }

    @Test
    fun pageChangeTurnsTheFabIconAndShowsTheTextStatusFab() {
        launch()
        // Traced: i 0 goes to page 1 and wants the camera icon; i 1 goes to page 2, phone icon; i
        // 2 wraps to page 0, chat icon. The text-status button shows only for i 0.
        for ((i, icon) in listOf(R.drawable.ic_photo_camera, R.drawable.ic_phone, R.drawable.ic_chat).withIndex()) {
            page((i + 1) % 3)
            assertEquals(icon, shadowOf(fab.drawable).createdFromResId)
            assertEquals(i == 0, main.findViewById<View>(R.id.text_status_fab).visibility == View.VISIBLE)
        }
    }

    @Test
    fun fabStartsAChatACallOrACameraStatus() {
        launch()
        fab.performClick()
        // open checks that NewChatActivity was the next launch and builds it from that intent.
        val newChat = open(main, NewChatActivity::class.java).second
        clickRow(newChat, "Bob")
        val chat = open(newChat, ChatActivity::class.java).second
        type(chat, "Hi")
        click(chat, R.id.btn_done)
        assertEquals(listOf("Hi"), sent().map { it["text"] })
        page(2)
        fab.performClick()
        val newCall = open(main, NewCallActivity::class.java).second
        clickRow(newCall, "Bob  555")
        assertEquals("tel:555", shadowOf(newCall).nextStartedActivity.dataString)
        assertEquals("bob", realm.calls.last().user.uid)
        page(1)
        fab.performClick()
        val (request, camera) = open(main, CameraActivity::class.java)
        clickRow(camera, "Video")
        // -1 is RESULT_OK: the camera gets a result for what it launched, then its own result goes
        // back to main.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivity, -1, null)
        answer(main, request, camera)
        val status = realm.statuses.single()
        assertEquals(2 to 2, status.type to server("statuses/me/${status.statusId}/type"))
    }

    @Test
    fun textStatusFabResultBecomesATextStatus() {
        launch()
        page(1)
        click(main, R.id.text_status_fab)
        val (request, screen) = open(main, TextStatusActivity::class.java)
        type(screen, "Hey")
        clickRow(screen, "#1565C0")
        click(screen, R.id.btn_done)
        answer(main, request, screen)
        val status = realm.statuses.single()
        // Text and colour are checked in the store, the text also on the server.
        assertEquals(listOf("Hey", "#1565C0", "Hey"), listOf(status.textStatus!!.text, status.textStatus!!.backgroundColor, server("statuses/me/${status.statusId}/text")))
    }

    @Test
    fun menuOpensGroupBroadcastSettingsAndInvite() {
        launch()
        shadowOf(main).clickMenuItem(R.id.new_group_item)
        // The group entry must not carry isBroadcast; started also pops it, so the broadcast
        // launch is next in the queue.
        assertFalse(started(main, NewGroupActivity::class.java).hasExtra("isBroadcast"))
        shadowOf(main).clickMenuItem(R.id.new_broadcast_item)
        val broadcast = open(main, NewGroupActivity::class.java).second
        clickRow(broadcast, "Bob")
        type(broadcast, "Team")
        click(broadcast, R.id.btn_done)
        // The new group's uid comes from the uid extra of the chat it opens.
        val group = realm.getUser(started(broadcast, ChatActivity::class.java).getStringExtra("uid"))!!
        assertEquals(listOf("Team", listOf("bob", "me"), true, "Team"), listOf(group.name, group.members, group.isBroadcast, server("groups/${group.uid}/name")))
        shadowOf(main).clickMenuItem(R.id.settings_item)
        val settings = open(main, SettingsActivity::class.java).second
        type(settings, "Me")
        click(settings, R.id.btn_done)
        assertEquals("Me" to "Me", realm.getUser("me")!!.name to server("users/me/name"))
        shadowOf(main).clickMenuItem(R.id.invite_item)
        // Invite launches a chooser; the intent it wraps is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun searchNarrowsThePageAndBackEndsItThenReturnsToTheFirstTab() {
        realm.saveUser(User("ann", "Ann"))
        realm.messages += listOf(Message("m1", "bob", "bob").apply { text = "hi" }, Message("m2", "ann", "ann"))
        launch()
        val chats = page(0)
        shadowOf(main).clickMenuItem(R.id.search_item)
        (main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search_item).actionView as SearchView).setQuery("bo", false)
        // Only Bob's chat matches bo, shown as name, colon, last text.
        assertEquals(listOf("Bob: hi"), rows(chats.listView))
        // The first back must leave the activity open; from tab 2, back must return to tab 0; only
        // the third back finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        page(2)
        main.onBackPressed()
        assertEquals(0, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun updateShowsTheDialogOrRefreshes() {
        // Registered only around the first launch, which has no latestVersion on the server; so
        // refreshed comes from that launch, and the dialog from the second, which sees
        // latestVersion 2.
        EventBus.getDefault().register(this)
        launch()
        EventBus.getDefault().unregister(this)
        put("updates/latestVersion", 2)
        launch()
        assertTrue(refreshed && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pagesReachTheHost() {
        realm.messages += Message("m1", "bob", "bob")
        launch()
        val chats = page(0).listView
        val margin = { (fab.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin }
        chats.onItemLongClickListener.onItemLongClick(chats, null, 0, 0)
        // A long press on the first chat row must lift the button to a bottom margin of 95; a back
        // key, down then up, must restore 16.
        assertEquals(95, margin())
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) main.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertEquals(16, margin())
        // Row 0 on the status page must launch the camera.
        page(1).listView.let { it.performItemClick(it, 0, 0) }
        started(main, CameraActivity::class.java)
    }
}
