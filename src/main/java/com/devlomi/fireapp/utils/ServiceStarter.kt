/*
 * Starts NetworkService with an explicit Intent; if it is already running, it gets another
 * onStartCommand rather than a second instance.
 */
package com.devlomi.fireapp.utils

import android.content.Context
import android.content.Intent
import com.devlomi.fireapp.services.NetworkService

object ServiceStarter {
    fun start(context: Context) {
        context.startService(Intent(context, NetworkService::class.java))
    }
}
