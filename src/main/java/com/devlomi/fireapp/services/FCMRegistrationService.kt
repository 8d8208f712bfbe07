/*
 * A started service that hands the token work to SaveTokenJob with a null second argument, stops
 * itself at once and asks not to be restarted.
 */
package com.devlomi.fireapp.services

import android.app.Service
import android.content.Intent
import com.devlomi.fireapp.job.SaveTokenJob

class FCMRegistrationService : Service() {
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SaveTokenJob.start(this, null)
        stopSelf()
        return START_NOT_STICKY
    }
}
