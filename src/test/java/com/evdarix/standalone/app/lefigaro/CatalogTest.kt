package com.evdarix.standalone.app.lefigaro

import android.graphics.drawable.BitmapDrawable
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.fragments.MagazinesFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.SingleIssueFragment
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** The catalog: DownloadService fetches it, KioskDatabaseProvider stores it, the home and title pages show it. */
@RunWith(AppRunner::class)
class CatalogTest {
    private val magazine = "b34ca228-b8a0-4908-b376-09595229ef82"

    @Before
    fun setUp() {
        KioskHost.start()
    }

    @Test
    fun homeShowsTheCatalogWithCoversAndFetchesItAgainOnlyWhenStale() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first home page is complete once the cover has decoded into a bitmap.
        await { (main.findViewById<ImageView>(R.id.main_image)?.drawable is BitmapDrawable) }
        assertEquals(9, KioskHost.issues())
        assertEquals("Le Figaro", main.findViewById<TextView>(R.id.main_title).text)
        // The free issue starts at status 1 and the paid one at 0.
        assertEquals(1, KioskHost.status(KioskHost.FREE))
        assertEquals(0, KioskHost.status("1e507248-d9a2-4d5b-8b11-f7d0f8e6a856"))

        // A second home page shortly after the first does not fetch the catalog.
        home(main)
        assertFalse(DownloadService::class.java.name in KioskHost.takeStarted())
        // Moving the last home update 6 minutes back makes the catalog stale, so the next home
        // page fetches it again.
        Commons.lastHpUpdate -= TimeUnit.MINUTES.toMillis(6)
        home(main)
        assertTrue(DownloadService::class.java.name in KioskHost.takeStarted())
    }

    /** Back to the home tab from the library tab: a new home page starts. */
    private fun home(main: MainActivity) {
        for (tab in intArrayOf(R.id.bottom_bar_library, R.id.bottom_bar_home)) {
            main.findViewById<android.view.View>(tab).performClick()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun titlePageLoadsMoreAndSearchesByDate() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().replace(R.id.container, MagazinesFragment.newInstance(magazine)).commitNow()
        val page = main.supportFragmentManager.findFragmentById(R.id.container) as MagazinesFragment
        val list = page.view!!.findViewById<RecyclerView>(R.id.recycler)
        // The title page holds 4 items and records when this magazine was last updated.
        await { list.adapter!!.itemCount == 4 && Commons.lastMagazineUpdate[magazine] != null }
        list.scrollToPosition(3)
        // Scrolling to the fourth item brings the load-more button into view.
        await { page.view!!.findViewById<android.view.View>(R.id.load_more) != null }

        page.view!!.findViewById<android.view.View>(R.id.load_more).performClick()
        await { list.adapter!!.itemCount == 3 }

        // With the stub down, the date search answers from stored issues. DatePicker months start
        // at 0, so 2 is March. March 10 has no issue and shows the dialog, while March 8 opens an
        // issue page.
        StubServer.stop()
        page.onDateSet(DatePicker(main), 2024, 2, 10)
        await { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(main.getString(R.string.magazines_no_issue_calendar_figaro_magazine),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        page.onDateSet(DatePicker(main), 2024, 2, 8)
        await { main.supportFragmentManager.findFragmentById(R.id.container) is SingleIssueFragment }
    }
}
