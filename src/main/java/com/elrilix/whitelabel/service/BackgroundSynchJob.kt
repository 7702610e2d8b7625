/*
 * schedule registers this service as a periodic JobScheduler job under JOB_ID and also starts
 * PeriodicBackgroundCheckService, and cancel removes both using the same id. Each job run injects
 * a SyncManager, subscribes to sync() on the io scheduler and keeps the job open until that stream
 * ends, then reports the end through jobFinished.
 */
package com.elrilix.whitelabel.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import rx.Subscription
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * Posts unsynced work while the app is stopped: once right away, then every 15 minutes on any
 * network, until the app starts again.
 */
class BackgroundSynchJob : JobService() {

    @Inject
    lateinit var syncManager: SyncManager

    private var subscription: Subscription? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        // Injection must come first, because syncManager is lateinit and reading it on the next
        // line before it is set throws.
        DaggerService.appComponent.inject(this)
        // onNext is ignored. An error finishes the job and asks JobScheduler to reschedule it,
        // while completion finishes it without a retry.
        subscription = syncManager.sync().subscribeOn(Schedulers.io())
                .subscribe({ }, { params?.let { jobFinished(it, true) } }, { params?.let { jobFinished(it, false) } })
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        subscription?.unsubscribe()
        // Returning true asks JobScheduler to run the stopped job again later.
        return true
    }

    companion object {
        private const val JOB_ID = 1
        /**
         * 900000 ms, fifteen minutes.
         */
        private const val PERIOD = 15 * 60 * 1000L

        fun schedule(context: Context) {
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, BackgroundSynchJob::class.java))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(PERIOD)
                    .build()
            context.getSystemService(JobScheduler::class.java).schedule(job)
            context.startService(Intent(context, PeriodicBackgroundCheckService::class.java))
        }

        fun cancel(context: Context) {
            context.getSystemService(JobScheduler::class.java).cancel(JOB_ID)
            context.stopService(Intent(context, PeriodicBackgroundCheckService::class.java))
        }
    }
}
