package com.evdarix.standalone.app.lefigaro

import android.app.IntentService
import android.app.Service
import android.database.Cursor
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.evdarix.standalone.app.lefigaro.data.scheduler.KioskJobCreator
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobProxy
import com.evernote.android.job.util.JobCat
import com.google.firebase.FirebaseApp
import com.squareup.picasso.Picasso
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseHelper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/**
 * Android's part for the kiosk job tests: the stub server up, the services the app starts run as Android runs them,
 * and waiting while the app's background threads (Retrofit, Ion, loaders) report back to the main thread.
 * The sandbox keeps the app's statics between tests, as one process would; a fresh start drops the ones that
 * belong to the previous test's (now gone) application: the database helper (the provider takes the new one)
 * WorkManager, Firebase (with the messaging topics store), the job manager (with the app's job creator) and Picasso.
 */
object KioskHost {
    /** The stub catalog's free issues, of Le Figaro and of Le Figaro Magazine. */
    const val FREE = "f6d81533-7967-472d-b053-01dde676a198"
    const val FREE_MAGAZINE = "d98886f2-d97b-41c5-a3f9-3eb2eb60eec7"

    val app get() = RuntimeEnvironment.getApplication()

    /** The main screen, once its home page has the catalog (the free issues with their rights). */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { await { status(FREE) == 1 && status(FREE_MAGAZINE) == 1 } }

    fun start(): StubServer {
        // Cleared so that the provider's onCreate below builds a helper for the new application.
        KioskDatabaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Both WorkManager singletons are dropped, because initialize throws when an instance is
        // already set.
        for (name in arrayOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        WorkManager.initialize(app, Configuration.Builder().build())
        // Firebase apps and the topics store are cleared, then the default app is set up again for
        // this application.
        FirebaseApp.clearInstancesForTest()
        Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference")
            .apply { isAccessible = true }.set(null, null)
        FirebaseApp.initializeApp(app)
        // Cleared first so that create builds a manager for this application, with the app's job
        // creator added.
        JobManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        JobManager.create(app).addJobCreator(KioskJobCreator())
        // With the singleton gone, Picasso builds a new one on its next use.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // Running onCreate again makes the provider take the new database helper.
        app.contentResolver.acquireContentProviderClient(KioskDatabaseContract.CONTENT_AUTHORITY)!!.localContentProvider!!.onCreate()
        // Zeroed update times make the first home and title pages fetch the catalog.
        Commons.lastHpUpdate = 0
        Commons.lastMagazineUpdate.clear()
        Commons.lastMagazineDate.clear()
        return StubServer.start()
    }

    /** Runs the services started so far, in order, as Android would (an IntentService handles its intent). */
    @Suppress("UNCHECKED_CAST")
    fun runServices() {
        // Loops until the queue is empty, so services started by the ones just run also run.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val type = Class.forName(intent.component!!.className)
            if (IntentService::class.java.isAssignableFrom(type)) {
                // handleIntent calls onHandleIntent on this thread, so the work is done when the
                // call returns.
                Robolectric.buildIntentService(type as Class<IntentService>, intent).create().handleIntent().destroy()
            } else {
                Robolectric.buildService(type as Class<Service>, intent).create().startCommand(0, 1).destroy()
            }
        }
    }

    /** Runs the jobs of [tag] that are due, as the platform runs Evernote's job service (PlatformAlarmService). */
    fun runJobs(tag: String) {
        for (request in JobManager.instance().getAllJobRequestsForTag(tag)) {
            // Each request goes through the job library's own execute path, with no job service
            // bound.
            JobProxy.Common(app, JobCat(tag), request.jobId).run { executeJobRequest(getPendingRequest(true, true)!!, null) }
        }
    }

    /** Takes, without running them, the services started so far: the names of their classes. */
    fun takeStarted(): List<String> = generateSequence { shadowOf(app).nextStartedService?.component?.className }.toList()

    /** Lets the clock go, the main thread, background threads and (unless told not to) started services run until [done] holds (10 s at most). */
    fun await(runStarted: Boolean = true, done: () -> Boolean) {
        // Each pass moves the main looper 50 ms of clock and may run services, then checks and
        // sleeps 20 ms for background threads. After 10 s a last check is asserted, so a timeout
        // fails with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (runStarted) runServices()
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    fun status(issueId: String): Int? = query(KioskDatabaseContract.IssueEntry.buildIssueUri(issueId)) {
        // Returns null when the issue is not in the database.
        if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow("status")) else null
    }

    fun issues(): Int = query(KioskDatabaseContract.IssueEntry.CONTENT_URI) { it.count }

    private fun <T> query(uri: android.net.Uri, read: (Cursor) -> T): T =
        app.contentResolver.query(uri, null, null, null, null)!!.use(read)
}
