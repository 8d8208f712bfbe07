/*
 * Registers with job ID 2 and a period of 15 * 60 * 1000 = 900000 ms; scheduling the same ID again
 * replaces the earlier job. The work runs synchronously in onStartJob, and returning false marks
 * the job finished at once.
 */
package com.devlomi.fireapp.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.devlomi.fireapp.utils.MyApp
import com.devlomi.fireapp.utils.RealmHelper

/** Every quarter of an hour, deletes the expired statuses from the store. */
class BackgroundJobs : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        RealmHelper.getInstance().deleteExpiredStatuses()
        return false
    }

    /**
     * Returning false means a stopped run is not retried.
     */
    override fun onStopJob(params: JobParameters?) = false

    companion object {
        fun schedule() {
            val context = MyApp.getContext()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(
                JobInfo.Builder(2, ComponentName(context, BackgroundJobs::class.java)).setPeriodic(15 * 60 * 1000L).build()
            )
        }
    }
}
