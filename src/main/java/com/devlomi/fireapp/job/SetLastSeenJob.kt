/*
 * A one-off job with ID 1 that runs once any network is up and writes a timestamp to
 * usersRef/<uid>/lastSeen. Scheduling it again replaces a pending run.
 */
package com.devlomi.fireapp.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.devlomi.fireapp.utils.ActivityTracker
import com.devlomi.fireapp.utils.Constants
import com.devlomi.fireapp.utils.auth.AuthManager

/** Writes the user's last seen time: when the app went to the background, or now. */
class SetLastSeenJob : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        // A lastPaused of 0 or less counts as unset, and the current time is written instead.
        val lastSeen = ActivityTracker.lastPaused.takeIf { it > 0 } ?: System.currentTimeMillis()
        Constants.usersRef.child(AuthManager.getUid()).child("lastSeen").setValue(lastSeen)
        // Returning false ends the job once setValue is called, without waiting for the write to
        // finish.
        return false
    }

    override fun onStopJob(params: JobParameters?) = false

    companion object {
        fun schedule(context: Context) {
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(
                JobInfo.Builder(1, ComponentName(context, SetLastSeenJob::class.java))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()
            )
        }
    }
}
