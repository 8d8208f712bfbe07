package com.devlomi.record_view

import android.view.View

/** Stand-in for the record-view library's listener of the record button's click while it sends. */
interface OnRecordClickListener {
    fun onClick(v: View)
}

/** Stand-in for the record-view library's listener of a recording's start, cancel, finish and too-short end. */
interface OnRecordListener {
    fun onStart()

    fun onCancel()

    fun onFinish(recordTime: Long)

    fun onLessThanSecond()
}

/** Stand-in for the record-view library's listener of the end of the cancel animation. */
interface OnBasketAnimationEnd {
    fun onAnimationEnd()
}
