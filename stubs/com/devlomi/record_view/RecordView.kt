/*
 * Unlike the library, which plays a basket animation after a cancel before calling the basket
 * listener, this stub calls that listener at once and draws no animation.
 */
package com.devlomi.record_view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView

/** Stand-in for the record-view library: a press on the record button records; sliding left past the cancel bound cancels; under one second is too short. */
class RecordView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val counter = Chronometer(context)
    private val arrow = TextView(context).apply { text = "\u2039 " }
    private val slideText = TextView(context).apply { setText(android.R.string.cancel) }
    private lateinit var listener: OnRecordListener
    private var basketListener: OnBasketAnimationEnd? = null
    private var cancelBounds = 0f
    private var downX = 0f
    private var downTime = 0L
    private var recording = false

    init {
        addView(counter)
        addView(arrow)
        addView(slideText)
    }

    fun setCancelBounds(cancelBounds: Float) {
        this.cancelBounds = cancelBounds
    }

    fun setSlideToCancelArrowColor(color: Int) = arrow.setTextColor(color)

    fun setCounterTimeColor(color: Int) = counter.setTextColor(color)

    fun setSlideToCancelTextColor(color: Int) = slideText.setTextColor(color)

    fun setOnRecordListener(listener: OnRecordListener) {
        this.listener = listener
    }

    fun setOnBasketAnimationEndListener(listener: OnBasketAnimationEnd) {
        basketListener = listener
    }

    fun onActionDown(event: MotionEvent) {
        downX = event.rawX
        downTime = SystemClock.uptimeMillis()
        recording = true
        counter.base = SystemClock.elapsedRealtime()
        counter.start()
        listener.onStart()
    }

    fun onActionMove(event: MotionEvent) {
        if (!recording || downX - event.rawX <= cancelBounds) return
        recording = false
        counter.stop()
        listener.onCancel()
        basketListener?.onAnimationEnd()
    }

    fun onActionUp() {
        if (!recording) return
        recording = false
        counter.stop()
        val time = SystemClock.uptimeMillis() - downTime
        if (time < 1000) listener.onLessThanSecond() else listener.onFinish(time)
    }
}
