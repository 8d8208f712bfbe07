package com.devlomi.record_view

import android.view.View

/** Stand-in for the record-view library's listener of the record button's click while it sends. */
interface d {
    fun onClick(v: View)
}

/** Stand-in for the record-view library's listener: onStart, a(time) finished, b() under one second, o() cancelled. */
interface e_2 {
    fun onStart()

    fun o()

    fun a(time: Long)

    fun b()
}

/** Stand-in for the record-view library's listener of the end of the cancel animation. */
interface c {
    fun a()
}
