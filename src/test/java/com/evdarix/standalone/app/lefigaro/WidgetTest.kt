package com.evdarix.standalone.app.lefigaro

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.data.scheduler.WidgetSyncJob
import com.evdarix.standalone.app.lefigaro.data.widget.WidgetProvider
import com.evdarix.standalone.app.lefigaro.data.widget.WidgetService
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The widget: once placed, WidgetSyncJob fetches Le Figaro's catalog and WidgetService shows its latest issue. */
@RunWith(AppRunner::class)
class WidgetTest {
    @Test
    fun aPlacedWidgetSyncsTheCatalogAndShowsTheLatestIssueWithItsCover() {
        KioskHost.start()
        // One widget of the app's provider; its id goes in the factory's intent below.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(WidgetProvider::class.java, R.layout.widget_layout, 1)[0]
        // Delivered straight to a provider instance, so the enabled handling runs on this thread
        // before the jobs.
        WidgetProvider().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        KioskHost.runJobs(WidgetSyncJob.TAG)
        // Three issues must be counted before the widget reads the catalog, though the factory
        // lists only one row.
        await { KioskHost.issues() == 3 }

        val service = Robolectric.buildService(WidgetService::class.java).create().get()
        val factory = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        factory.onCreate()
        await { factory.count == 1 }
        // Runs only once the row count is 1; the cover is then awaited as a file in the app's
        // "widget" folder.
        factory.onDataSetChanged()
        await { File(app.getDir("widget", 0), "catalog-cover-large.jpeg").exists() }
        // Applied into a parent layout so the RemoteViews become real views whose text and
        // visibility can be checked.
        val view = factory.getViewAt(0).apply(app, FrameLayout(app))
        assertEquals("Le Figaro", view.findViewById<TextView>(R.id.widget_title).text)
        assertEquals("15/03/2024", view.findViewById<TextView>(R.id.widget_date).text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_image).visibility)
    }
}
