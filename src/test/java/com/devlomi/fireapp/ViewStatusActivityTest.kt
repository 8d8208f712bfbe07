/*
 * Tests the status viewer on Bob's statuses and on the user's own: playback order, taps, holds,
 * pull-down, seen receipts, the viewers list and the reply bar. openBob seeds the server, starts
 * NetworkService and MainActivity, taps row 1 of the status page and builds the viewer from the
 * launch that tap made; view, visible and touch then act on that viewer. The last test checks
 * SelectContactNumbersActivity alone.
 */
package com.devlomi.fireapp

import android.Manifest.permission.RECORD_AUDIO
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.ListFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.activities.SelectContactNumbersActivity
import com.devlomi.fireapp.activities.ViewStatusActivity
import com.devlomi.fireapp.activities.main.MainActivity
import com.devlomi.fireapp.model.PickedContact
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.model.realms.TextStatus
import com.devlomi.fireapp.placespicker.PlacesPickerActivity
import com.devlomi.fireapp.services.NetworkService
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ViewStatusActivityTest : AppTest() {
    private lateinit var viewer: ViewStatusActivity
    private val files get() = Environment.getExternalStorageDirectory().apply { mkdirs() }

    /** Bob puts an image, a video, a text and an expired status on the server; the viewer opens from the status page. */
    private fun openBob() {
        val now = System.currentTimeMillis()
        // Writes an 8-byte file under the storage root and returns its file URI string.
        fun media(name: String) = Uri.fromFile(File(files, name).apply { writeBytes(ByteArray(8)) }).toString()
        put("statuses/bob/s1", mapOf("type" to 1, "content" to media("a.jpg"), "timestamp" to now - 3000))
        put("statuses/bob/s2", mapOf("type" to 2, "content" to media("b.mp4"), "timestamp" to now - 2000, "duration" to 5000))
        put("statuses/bob/s3", mapOf("type" to 3, "text" to "Hello", "backgroundColor" to "#FF0000", "timestamp" to now - 1000))
        // s1 to s3 are 3, 2 and 1 s old, so they sort in that order; s0 is 25 hours old, and the
        // tests expect only three stories.
        put("statuses/bob/s0", mapOf("type" to 3, "text" to "Old", "timestamp" to now - 25 * 3600_000L))
        Robolectric.setupService(NetworkService::class.java)
        val main = start(MainActivity::class.java)
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        idle(1000)
        (main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:1") as ListFragment).listView
            .let { it.performItemClick(it, 1, 0) }
        viewer = open(main, ViewStatusActivity::class.java).second
        idle()
    }

    private fun <T : View> view(id: Int) = viewer.findViewById<T>(id)

    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * x and y default to 10, inside the view; callers pass a negative x or a larger y to slide.
     */
    private fun touch(id: Int, action: Int, x: Float = 10f, y: Float = 10f) =
        view<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    private fun toast(id: Int) = assertEquals(viewer.getString(id), ShadowToast.getTextOfLatestToast())

    @Test
    fun showsEachLiveStatusInOrderWithItsHeaderAfterAskingPermissions() {
        openBob()
        assertEquals("Bob" to 3, view<TextView>(R.id.tv_username).text to view<ViewGroup>(R.id.stories).childCount)
        assertTrue(visible(R.id.image))
        click(viewer, R.id.skip)
        val video = shadowOf(view<VideoView>(R.id.video_view))
        // Polls up to 250 times, 20 ms apart (about 5 s), idling each pass, until the video URI is
        // set.
        repeat(250) { if (video.videoURIString == null) Thread.sleep(20).also { idle() } }
        // Passes only if the URI string is a plain path to an existing file.
        assertTrue(File(video.videoURIString).exists())
        click(viewer, R.id.skip)
        assertEquals("Hello", view<TextView>(R.id.tv_status).text)
        assertEquals(Color.RED, (view<View>(R.id.root).background as ColorDrawable).color)
        click(viewer, R.id.back_button)
        assertTrue(viewer.isFinishing)
        // The permission request recorded on the viewer must include RECORD_AUDIO.
        assertTrue(RECORD_AUDIO in shadowOf(viewer).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun tapsStepHoldPausesAndPullDownCloses() {
        openBob()
        click(viewer, R.id.skip)
        // Now on the video: a 600 ms hold then release must leave it there, so the text status
        // stays hidden; a quick down and up then steps to the text status.
        touch(R.id.skip, MotionEvent.ACTION_DOWN)
        Thread.sleep(600)
        touch(R.id.skip, MotionEvent.ACTION_UP)
        idle()
        assertTrue(!visible(R.id.tv_status))
        touch(R.id.skip, MotionEvent.ACTION_DOWN)
        touch(R.id.skip, MotionEvent.ACTION_UP)
        idle()
        assertTrue(visible(R.id.tv_status))
        click(viewer, R.id.reverse)
        assertTrue(!visible(R.id.tv_status))
        // A drag down on pull from y 10 to 400 in two moves must close the viewer within 300 ms.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 400f)) touch(R.id.pull, action, y = y)
        idle(300)
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun marksSeenAndSendsTheReceiptForOthersStatuses() {
        openBob()
        // Opening shows s1, so s1 is marked seen with its receipt sent, while s3 is not yet; the
        // receipt lands as a Long under statusSeen/bob/s1/me.
        assertTrue(realm.getStatus("s1")!!.isSeen && realm.getStatus("s1")!!.isSeenCountSent && !realm.getStatus("s3")!!.isSeen)
        assertTrue(server("statusSeen/bob/s1/me") is Long)
        repeat(2) { click(viewer, R.id.skip) }
        assertTrue(realm.statuses.all { it.isSeen })
    }

    @Test
    fun ownStatusShowsItsViewersFromTheServer() {
        // A first viewer opens with no own status stored; the one under test opens after mine is
        // added.
        start(ViewStatusActivity::class.java, Intent().putExtra("uid", "me"))
        realm.statuses += Status("mine", "me", 3).apply { textStatus = TextStatus("Me", "#000000") }
        viewer = start(ViewStatusActivity::class.java, Intent().putExtra("uid", "me"))
        // Bob's receipt is written after the viewer is built, so the count of 1 and the single
        // viewer row must arrive through a live read.
        put("statusSeen/me/mine/bob", 5L)
        idle()
        assertEquals("You" to "1", view<TextView>(R.id.tv_username).text to view<TextView>(R.id.tv_seen_count).text)
        assertEquals(1, view<RecyclerView>(R.id.rv_seen_by).adapter!!.itemCount)
        assertTrue(visible(R.id.bottom_sheet_seen_by) && !visible(R.id.bottom_sheet_reply_status))
    }

    @Test
    fun textReplyQuotesTheStatusAndEmptyOrTooLongIsRefused() {
        openBob()
        val edit = view<EditText>(R.id.et_message)
        edit.setText("Nice")
        assertEquals("Send", view<TextView>(R.id.record_button).text)
        click(viewer, R.id.record_button)
        // 5000 characters must be refused with the too-long toast, and a lone space too, so only
        // Nice, quoting s1, is sent.
        edit.setText("x".repeat(5000))
        click(viewer, R.id.record_button)
        toast(R.string.message_is_too_long)
        edit.setText(" ")
        click(viewer, R.id.record_button)
        assertEquals(listOf("Nice" to "s1"), sent().map { it["text"] to it["quotedId"] })
    }

    @Test
    fun voiceReplyIsRecordedWhileHeldUnlessTooShortOrSlidAway() {
        openBob()
        touch(R.id.record_button, MotionEvent.ACTION_DOWN)
        // 300 ms is under a second, so the too-short toast shows and nothing is sent.
        idle(300)
        touch(R.id.record_button, MotionEvent.ACTION_UP)
        toast(R.string.voice_message_is_short_toast)
        touch(R.id.record_button, MotionEvent.ACTION_DOWN)
        // Sliding 50 to the left must cancel this one; the later 1.5 s hold then sends the only
        // voice message, type 11 with duration 00:01.
        touch(R.id.record_button, MotionEvent.ACTION_MOVE, x = -50f)
        touch(R.id.record_button, MotionEvent.ACTION_UP)
        touch(R.id.record_button, MotionEvent.ACTION_DOWN)
        assertTrue(visible(R.id.record_view))
        idle(1500)
        touch(R.id.record_button, MotionEvent.ACTION_UP)
        assertEquals(listOf(11 to "00:01"), sent().map { it["type"] to it["duration"] })
    }

    @Test
    fun attachmentsRefuseABigDocumentAndSendAnImageOrTheLocation() {
        openBob()
        RandomAccessFile(File(files, "big.pdf"), "rw").use { it.setLength(17L shl 20) }
        click(viewer, R.id.img_attachment)
        click(viewer, R.id.attachment_document)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 2, 0) }
        toast(R.string.file_is_too_big)
        click(viewer, R.id.attachment_gallery)
        shadowOf(viewer).receiveResult(shadowOf(viewer).nextStartedActivity, -1, Intent().setData(Uri.fromFile(File(files, "a.jpg"))))
        shadowOf(getApplication().getSystemService(android.location.LocationManager::class.java))
            .setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = 1.5; longitude = 2.5 })
        click(viewer, R.id.attachment_location)
        val (request, picker) = open(viewer, PlacesPickerActivity::class.java)
        click(picker, R.id.btn_done)
        answer(viewer, request, picker)
        // Image type 2, then location type 18 whose summary is the last GPS fix; the summary is
        // compared only for type 18.
        assertEquals(listOf(2 to null, 18 to "1.5, 2.5"), sent().map { it["type"] to it["summary"] }.map { (t, s) -> t to s.takeIf { t == 18 } })
    }

    @Test
    fun contactNumbersReturnTheTickedOnes() {
        val screen = start(SelectContactNumbersActivity::class.java, Intent().putParcelableArrayListExtra("contactList", arrayListOf(PickedContact("Ann", arrayListOf("1", "2")))))
        // Unticking position 1 leaves only number 1 in the result.
        screen.findViewById<ListView>(R.id.list).setItemChecked(1, false)
        click(screen, R.id.btn_done)
        assertEquals(listOf("1"), shadowOf(screen).resultIntent.getParcelableArrayListExtra<PickedContact>("contactList")!!.single().numbers)
    }
}
