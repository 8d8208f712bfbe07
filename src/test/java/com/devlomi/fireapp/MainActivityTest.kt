package com.devlomi.fireapp

import android.app.job.JobScheduler
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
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
import com.devlomi.fireapp.activities.settings.SettingsActivity
import com.devlomi.fireapp.events.RefreshEvent
import com.devlomi.fireapp.model.realms.Message
import com.devlomi.fireapp.services.FCMRegistrationService
import com.devlomi.fireapp.services.InternetConnectedListener
import com.devlomi.fireapp.services.NetworkService
import com.devlomi.fireapp.utils.DimensionUtils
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
import java.io.File

class MainActivityTest : AppTest() {
    private lateinit var main: MainActivity
    private val pager get() = main.findViewById<ViewPager>(R.id.view_pager)
    private val fab get() = main.findViewById<FloatingActionButton>(R.id.open_new_chat_fab)
    private var refreshed = false

    private fun launch() = start(MainActivity::class.java).also { main = it; idle() }

    private fun page(i: Int): ListFragment {
        pager.currentItem = i
        idle(1000)
        return main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$i") as ListFragment
    }

    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        refreshed = true
    }

    @Test
    fun startsOnlineWithTabsJobsVersionAndToken() {
        launch()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Chats", "Status", "Calls"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(NetworkService::class.java.name, shadowOf(getApplication()).nextStartedService.component!!.className)
        assertEquals(2, main.getSystemService(JobScheduler::class.java).allPendingJobs.size)
        assertEquals(1, server("users/me/ver"))
        assertTrue(Preferences.isTokenRegistered() && Preferences.isTokenSaved() && server("users/me/token") != null)
    }

    @Test
    fun startsOfflineWithTheThreeServices() {
        shadowOf(getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch()
        val services = generateSequence { shadowOf(getApplication()).nextStartedService }.map { it.component!!.className }
        assertEquals(listOf(NetworkService::class.java, InternetConnectedListener::class.java, FCMRegistrationService::class.java).map { it.name }, services.toList())
    }

    @Test
    fun agreementIsStoredOrTheAppCloses() {
        Preferences.setAgreed(false)
        launch()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(Preferences.isAgreed())
        Preferences.setAgreed(false)
        launch()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun pageChangeTurnsTheFabIconAndShowsTheTextStatusFab() {
        launch()
        val textStatusFab = main.findViewById<FloatingActionButton>(R.id.text_status_fab)
        for ((i, icon) in listOf(R.drawable.ic_photo_camera, R.drawable.ic_phone, R.drawable.ic_chat).withIndex()) {
            page((i + 1) % 3)
            assertEquals(icon, shadowOf(fab.drawable).createdFromResId)
            assertEquals(i == 0, textStatusFab.visibility == View.VISIBLE)
        }
    }

    @Test
    fun fabOpensNewChatTheStatusCameraOrNewCall() {
        launch()
        fab.performClick()
        started(main, NewChatActivity::class.java)
        page(1)
        fab.performClick()
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name to 9514, camera.intent.component!!.className to camera.requestCode)
        val photo = File(main.filesDir, "photo.jpg").apply { writeBytes(ByteArray(10)) }
        shadowOf(main).receiveResult(camera.intent, 101, Intent().putExtra("path_result", photo.path))
        val status = realm.statuses.single()
        assertEquals(1 to photo.path, status.type to status.localPath)
        assertEquals(Uri.fromFile(photo).toString(), server("statuses/me/${status.statusId}/content"))
        page(2)
        fab.performClick()
        started(main, NewCallActivity::class.java)
    }

    @Test
    fun textStatusFabResultBecomesATextStatus() {
        launch()
        page(1)
        main.findViewById<View>(R.id.text_status_fab).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(TextStatusActivity::class.java.name to 9145, request.intent.component!!.className to request.requestCode)
        shadowOf(main).receiveResult(request.intent, -1, Intent().putExtra("text", "Hi").putExtra("backgroundColor", "#000000"))
        val status = realm.statuses.single()
        assertEquals(3 to "Hi", status.type to status.textStatus!!.text)
        assertEquals("Hi", server("statuses/me/${status.statusId}/text"))
    }

    @Test
    fun menuOpensGroupBroadcastSettingsAndInvite() {
        launch()
        shadowOf(main).clickMenuItem(R.id.new_group_item)
        assertFalse(started(main, NewGroupActivity::class.java).hasExtra("isBroadcast"))
        shadowOf(main).clickMenuItem(R.id.new_broadcast_item)
        assertTrue(started(main, NewGroupActivity::class.java).getBooleanExtra("isBroadcast", false))
        shadowOf(main).clickMenuItem(R.id.settings_item)
        started(main, SettingsActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.invite_item)
        val invite = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, invite.action)
    }

    @Test
    fun searchNarrowsThePageAndBackClosesItThenReturnsToTheFirstTab() {
        realm.messages += Message("m1", "bob", "bob").apply { text = "hi" }
        realm.saveUser(com.devlomi.fireapp.model.realms.User("ann", "Ann"))
        realm.messages += Message("m2", "ann", "ann").apply { text = "yo" }
        launch()
        val chats = page(0)
        assertEquals(2, chats.listAdapter!!.count)
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search_item)
        shadowOf(main).clickMenuItem(R.id.search_item)
        (search.actionView as SearchView).setQuery("bo", false)
        assertEquals("Bob: hi", chats.listAdapter!!.getItem(0))
        assertEquals(1, chats.listAdapter!!.count)
        page(2)
        main.onBackPressed()
        assertEquals(0, pager.currentItem)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun updateShowsTheDialogOrRefreshes() {
        EventBus.getDefault().register(this)
        launch()
        assertTrue(refreshed)
        put("updates/latestVersion", 2)
        launch()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun pagesReachTheHost() {
        realm.messages += Message("m1", "bob", "bob").apply { text = "hi" }
        launch()
        val chats = page(0)
        chats.listView.onItemLongClickListener.onItemLongClick(chats.listView, null, 0, 0)
        assertEquals(DimensionUtils.dpToPx(95f, main).toInt(), (fab.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) main.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertEquals(main.resources.getDimensionPixelSize(R.dimen.fab_margin), (fab.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin)
        page(1).onListItemClick(ListView(main), main.window.decorView, 0, 0)
        assertEquals(9514, shadowOf(main).nextStartedActivityForResult.requestCode)
    }
}
