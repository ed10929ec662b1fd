/*
 * Keeps a daily widget catalog sync running with android-job. If the widget is active and the hour
 * is 22 or later, or the call is forced, scheduleJob starts the job now. Otherwise it hands off to
 * reScheduleJob, which opens a two-hour window starting at the next 22:00. When the widget is
 * inactive, all requests with this tag are cancelled. Each run fetches the catalog and then
 * reschedules itself, so the chain continues until the widget is turned off.
 */
package com.evdarix.standalone.app.lefigaro.data.scheduler

import android.content.Context
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class WidgetSyncJob : Job() {

    companion object {
        const val TAG = "WidgetSyncJob"

        private const val WIDGET_UPDATE_TIME = 22

        fun scheduleJob(context: Context, isForce: Boolean) {
            // auto update job
            if (Utils.isWidgetActivated(context)) {
                val currentTimeMillis = System.currentTimeMillis()
                val calendar = Calendar.getInstance()
                calendar.time = Date(currentTimeMillis)

                // Hour of day, 0–23: at 21:30 it is 21, below 22, so without isForce the run is
                // deferred.
                val elapsedTime = calendar.get(Calendar.HOUR_OF_DAY)
                if (elapsedTime >= WIDGET_UPDATE_TIME || isForce) {
                    // start job
                    JobRequest.Builder(TAG)
                            .startNow()
                            .setUpdateCurrent(true)
                            .build()
                            .schedule()
                } else {
                    reScheduleJob(context)
                }
            } else {
                // cancel all jobs
                JobManager.instance().cancelAllForTag(TAG)
            }
        }

        private fun reScheduleJob(context: Context) {
            if (Utils.isWidgetActivated(context)) {
                val currentTimeMillis = System.currentTimeMillis()
                val nextOccurance = getNextOccurance()
                // The window starts at the delay until the next occurrence: at 20:00 it opens 2
                // hours from now and closes 4 hours from now.
                JobRequest.Builder(TAG)
                        .setExecutionWindow(nextOccurance - currentTimeMillis, nextOccurance - currentTimeMillis + TimeUnit.HOURS.toMillis(2))
                        .setUpdateCurrent(true)
                        .build()
                        .schedule()
            } else {
                // cancel all jobs
                JobManager.instance().cancelAllForTag(TAG)
            }
        }

        private fun getNextOccurance(): Long {
            val currentTimeMillis = System.currentTimeMillis()
            // Adds 22 hours to the value from Utils.getTimeMillisOfStartDay; if that moment has
            // already passed, it moves one day ahead.
            var nextOccuranceTime = Utils.getTimeMillisOfStartDay(currentTimeMillis, 0) + TimeUnit.HOURS.toMillis(WIDGET_UPDATE_TIME.toLong())
            return if (nextOccuranceTime < currentTimeMillis) nextOccuranceTime + TimeUnit.DAYS.toMillis(1) else nextOccuranceTime
        }
    }

    override fun onRunJob(params: Params): Result {
        makeJob()
        // Rescheduling after every run keeps the daily chain going, and setUpdateCurrent replaces
        // any pending request with this tag.
        reScheduleJob(context)
        // Reports SUCCESS whatever happened inside makeJob.
        return Result.SUCCESS
    }

    private fun makeJob() {
        if (Utils.isWidgetActivated(context)) {
            Utils.startWidgetServicesIfNeeded(context)
            DownloadService.fetchCatalogDirectly(
                context,
                24,
                "7c8e3c7f-717a-4d38-87a3-d26fc8b2768e",
                null,
                null
            )
        }
    }
}
