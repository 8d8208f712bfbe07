package com.devlomi.fireapp.utils

class ActivityTracker {
    /** Keeps the time the app went to the background, which SetLastSeenJob writes as last seen. */
    fun pause() {
        lastPaused = System.currentTimeMillis()
    }

    companion object {
        var lastPaused = 0L
    }
}
