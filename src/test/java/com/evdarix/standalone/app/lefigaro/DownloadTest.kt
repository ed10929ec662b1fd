package com.evdarix.standalone.app.lefigaro

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.KioskHost.status
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract.IssueEntry
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.dialogs.SummaryDialog
import com.evdarix.standalone.app.lefigaro.ui.fragments.SingleIssueFragment
import com.evdarix.standalone.app.lefigaro.utils.Utils
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The issue page (buttons by status and rights), its summary, and download (with progress) → unpack → read. */
@RunWith(AppRunner::class)
class DownloadTest {
    private val free = KioskHost.FREE
    private val freeMagazine = KioskHost.FREE_MAGAZINE
    private val paid = "1e507248-d9a2-4d5b-8b11-f7d0f8e6a856"
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        KioskHost.start()
        main = KioskHost.main()
    }

    private fun open(issueId: String): View {
        main.supportFragmentManager.beginTransaction().replace(R.id.container, SingleIssueFragment.newInstance(issueId))
            .addToBackStack("SingleIssueFragment").commit()
        ShadowLooper.idleMainLooper()
        val page = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        await { page.findViewById<View>(R.id.main_view).visibility == View.VISIBLE }
        return page
    }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun issuePageShowsButtonsByRightsAndTheSummaryFetchedAgainAfterAnHour() {
        val locked = open(paid)
        assertTrue(locked.shown(R.id.restricted_layout) && locked.shown(R.id.subscribe_layout) && locked.shown(R.id.login_layout))
        assertFalse(locked.shown(R.id.download_open_layout))

        val page = open(free)
        assertTrue(page.shown(R.id.download_layout))
        assertFalse(page.shown(R.id.restricted_layout))
        click(page, R.id.info_clickable)
        val dialog = main.supportFragmentManager.findFragmentByTag("SummaryDialog") as SummaryDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler)
        await { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.page).text.startsWith("P."))

        fun reopen(): Boolean {
            (main.supportFragmentManager.findFragmentByTag("SummaryDialog") as SummaryDialog).dismiss()
            ShadowLooper.idleMainLooper()
            KioskHost.takeStarted()
            click(page, R.id.info_clickable)
            val shown = main.supportFragmentManager.findFragmentByTag("SummaryDialog") as SummaryDialog
            await(runStarted = false) { shown.requireView().findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount > 0 }
            return DownloadService::class.java.name in KioskHost.takeStarted()
        }
        assertFalse(reopen())
        val hourAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61)
        app.contentResolver.update(IssueEntry.CONTENT_URI, ContentValues().apply { put("update_summary_timestamp", hourAgo) }, "_id = ?", arrayOf(free))
        assertTrue(reopen())
    }

    @Test
    fun downloadUnpacksTheIssueThenReadOpensTheReaderAndAFailureRestoresTheStatus() {
        val failed = ArrayList<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                failed.add(intent.getStringExtra("issue_id"))
            }
        }, IntentFilter("figaro.action.DOWNLOAD_PDF_FAILED"))

        val page = open(free)
        val halfway = StubServer.holdNextArchive()
        click(page, R.id.download_layout)
        // the progress broadcasts reach the page while the archive is halfway
        val progress = page.findViewById<TextView>(R.id.progress_text)
        await { progress.text.removeSuffix("%").toString().toIntOrNull() in 1..99 }
        halfway.countDown()
        await { status(free) == 3 && page.shown(R.id.open_redownload_layout) }
        assertTrue(File(Utils.getContentPath(app, free), "manifest.xml").exists())
        assertFalse(Utils.getArchivePath(app, free).exists())

        fun read(): Intent {
            click(page, R.id.open_layout)
            return shadowOf(main).nextStartedActivity
        }
        val reader = read()
        assertEquals(OneReaderActivity::class.java.name, reader.component?.className)
        val session = ReaderSessionBinder.get(reader)!!
        assertEquals(1, session.readerSettings.targetPageNumber)
        assertFalse(session.readerSettings.debugBoxes)
        session.readerListener!!.onIssuePageRead(7)
        assertEquals(7, ReaderSessionBinder.get(read())!!.readerSettings.targetPageNumber)

        // an archive that can't be unpacked (a file stands where its folder goes) fails too
        val other = open(freeMagazine)
        Utils.getContentPath(app, freeMagazine).writeText("")
        click(other, R.id.download_layout)
        await { failed.isNotEmpty() && status(freeMagazine) == 1 }
        assertEquals(listOf(freeMagazine), failed)

        StubServer.stop()
        click(other, R.id.download_layout)
        await { failed.size == 2 && status(freeMagazine) == 1 }
        assertEquals(freeMagazine, failed[1])
    }
}
