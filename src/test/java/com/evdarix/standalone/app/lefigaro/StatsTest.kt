package com.evdarix.standalone.app.lefigaro

import android.os.Bundle
import android.view.View
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubserver.StubServer
import java.io.File

/** Stats: screen and action events reach analytics; screen events reach Wysistat, queued while offline. */
@RunWith(AppRunner::class)
class StatsTest {
    @Test
    fun screenAndActionEventsReachAnalyticsAndWysistatQueuesOfflineHits() {
        val stub = KioskHost.start()
        // Cleared so events logged earlier in the process cannot satisfy the checks below.
        val analytics = FirebaseAnalytics.getInstance(app).events.apply { clear() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.open_app_layout).performClick()
        // Analytics events are logged during the click and checked at once; the hits sent to the
        // stat host arrive later and are awaited.
        assertTrue(analytics.any { it.first == "PageView" && it.second?.getString("pageName") == "Accueil" })
        assertTrue(analytics.any { it.first == "OpenExternalApp" && it.second?.getString("appId") == "fr.playsoft.lefigarov3" })
        await { stub.statHits().any { it["ParaPage"] == "PageView_Accueil" } }

        // With the stub down the hit cannot be sent and is queued in stock.log, form-encoded with
        // spaces as "+".
        StubServer.stop()
        Stats.logScreenEvent(main, "PageView", Bundle().apply { putString("pageName", "Hors ligne") })
        val stock = File(app.filesDir, "stock.log")
        await { stock.exists() && stock.readText().contains("ParaPage=PageView_Hors+ligne") }
        val back = StubServer.start()
        // The next event, once the host is back, also sends the queued hit, which arrives decoded
        // with a timestamp field.
        Stats.logScreenEvent(main, "PageView", Bundle().apply { putString("pageName", "En ligne") })
        await { back.statHits().any { it["ParaPage"] == "PageView_Hors ligne" && it["timestamp"] != null } }
        assertEquals("YOUR_WYSISTAT_ACCOUNT", back.statHits().last()["compte"])
    }
}
