package com.evdarix.standalone.app.lefigaro

import android.content.ContentValues
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.KioskHost.status
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract.IssueEntry
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** My editions lists the downloaded issues and deletes the selected ones; Storage's period removes the old ones. */
@RunWith(AppRunner::class)
class MyEditionsTest {
    private val figaro = KioskHost.FREE
    private val magazine = KioskHost.FREE_MAGAZINE
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        KioskHost.start()
        main = KioskHost.main()
        DownloadService.downloadPdf(app, figaro)
        DownloadService.downloadPdf(app, magazine)
        // 3 is the status both issues reach once downloaded; the tests expect 1 after removal.
        await { status(figaro) == 3 && status(magazine) == 3 }
    }

    private fun click(id: Int, root: View = main.window.decorView) {
        root.findViewById<View>(id).performClick()
        // Clicks post work to the main looper; idling runs it before the next step reads the
        // views.
        ShadowLooper.idleMainLooper()
    }

    /**
     * mapNotNull skips children without a date view, so only edition rows are counted.
     */
    private fun dates(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.my_edition_date)?.text?.toString() }

    @Test
    fun modifySelectAndConfirmDeletesTheIssueAndItsFiles() {
        click(R.id.bottom_bar_library)
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        await { dates(list).size == 2 }
        click(R.id.my_editions_modify)
        // Row 1 is the FREE issue, as the checks below expect its removal and the magazine kept.
        click(R.id.my_edition_clickable, list.getChildAt(1))
        click(R.id.my_editions_confirm)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { status(figaro) == 1 && dates(list).size == 1 }
        assertFalse(Utils.getContentPath(app, figaro).exists())
        assertEquals(3, status(magazine))
    }

    @Test
    fun storagePeriodRemovesOnlyTheIssuesDownloadedBeforeIt() {
        // Backdated eight days so only the magazine is older than the period chosen at spinner
        // position 1; the other issue keeps its real download time.
        val eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)
        app.contentResolver.update(IssueEntry.CONTENT_URI, ContentValues().apply { put("download_pdf_timestamp", eightDaysAgo) }, "_id = ?", arrayOf(magazine))
        click(R.id.bottom_bar_setting)
        click(R.id.settings_storage)
        val items = main.findViewById<ViewGroup>(R.id.items)
        val row = (0 until items.childCount).map { items.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.header).text == main.getString(R.string.magazine_figaro_magazine) }
        row.findViewById<Spinner>(R.id.spinner).setSelection(1)
        ShadowLooper.idleMainLooper()
        // Old issues are removed on leaving the storage screen, not when the period is selected.
        main.onBackPressed()
        await { status(magazine) == 1 }
        assertFalse(Utils.getContentPath(app, magazine).exists())
        assertEquals(3, status(figaro))
    }
}
