/*
 * Maps android-job tags to Job instances: only WidgetSyncJob.TAG yields a job, and any other tag
 * returns null.
 */
package com.evdarix.standalone.app.lefigaro.data.scheduler

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class KioskJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        return when (tag) {
            WidgetSyncJob.TAG -> WidgetSyncJob()

            else -> null
        }
    }
}
