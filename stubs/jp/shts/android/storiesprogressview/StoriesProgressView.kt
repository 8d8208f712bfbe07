/*
 * Bars fill by a 50 ms tick; setStoriesCount gives every story zero length, so each ends on its
 * first tick.
 */
package jp.shts.android.storiesprogressview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar

/** Stand-in for the stories progress library: one bar per story; startStory(i) times bar i, pause() and resume() hold it; the listener hears each move. */
class StoriesProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface StoriesListener {
        fun onPrev()

        fun onNext()

        fun onComplete()
    }

    private lateinit var listener: StoriesListener
    private var durations = LongArray(0)
    private var current = 0
    private var elapsed = 0L
    private var running = false
    private val tick: Runnable = object : Runnable {
        override fun run() {
            elapsed += TICK
            bar(current).progress = minOf(1000, elapsed * 1000 / maxOf(1, durations[current])).toInt()
            if (elapsed < durations[current]) postDelayed(this, TICK) else done(current)
        }
    }

    fun setStoriesListener(listener: StoriesListener) {
        this.listener = listener
    }

    fun setStoriesCount(count: Int) = setStoriesCountWithDurations(LongArray(count))

    fun setStoriesCountWithDurations(durations: LongArray) {
        this.durations = durations
        removeAllViews()
        for (i in durations.indices) addView(ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 1000 }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setCurrent(i: Int) {
        stop()
        current = i
        for (k in durations.indices) bar(k).progress = if (k < i) 1000 else 0
    }

    /**
     * startStories(i) only marks story i as current and starts no timer, unlike the library, whose
     * startStories begins playing.
     */
    fun startStories(i: Int) = setCurrent(i)

    fun startStory(i: Int) {
        setCurrent(i)
        running = true
        postDelayed(tick, TICK)
    }

    /** Back from story i; the first story starts again. */
    fun reverse(i: Int) {
        if (i == 0) return startStory(0)
        stop()
        listener.onPrev()
    }

    fun skip(i: Int) {
        stop()
        done(i)
    }

    fun pause() {
        removeCallbacks(tick)
    }

    fun resume() {
        removeCallbacks(tick)
        if (running) postDelayed(tick, TICK)
    }

    fun destroy() = stop()

    private fun done(i: Int) {
        running = false
        if (i < durations.size - 1) listener.onNext() else listener.onComplete()
    }

    private fun stop() {
        running = false
        elapsed = 0
        removeCallbacks(tick)
    }

    private fun bar(i: Int) = getChildAt(i) as ProgressBar

    private companion object {
        const val TICK = 50L
    }
}
