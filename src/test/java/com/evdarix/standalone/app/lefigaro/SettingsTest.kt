package com.evdarix.standalone.app.lefigaro

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.fragments.HomePageFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.MagazinesFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.MagazinesListFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.MyEditionsFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.settings.ContactFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.settings.DebugFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.settings.NewSettingsFragment
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The settings screens (contact, debug), the magazine deep link, the catalog web link, the bottom-bar tabs and the tab kept on Back and restore. */
@RunWith(AppRunner::class)
class SettingsTest {
    /**
     * JUnit builds a new instance per test, so each test starts with a fresh Main.
     */
    private val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    private var main = controller.get()

    /**
     * Returns the fragment shown in the container once the click's work has run.
     */
    private fun click(id: Int, root: View = main.window.decorView): Fragment? {
        root.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        return main.supportFragmentManager.findFragmentById(R.id.container)
    }

    /**
     * Opens the settings tab first, then the entry with [id].
     */
    private fun settings(id: Int): Fragment? = click(R.id.bottom_bar_setting).let { click(id) }

    @Test
    fun contactMailsAHelpTopicAndFiveTapsOpenDebugWhichResetsTheDeviceId() {
        Commons.user = null // signed out: Commons outlives the tests that sign in
        assertTrue(settings(R.id.settings_contact) is ContactFragment)
        val topics = main.findViewById<ViewGroup>(R.id.help_items)
        // Six help topics are listed.
        assertEquals(6, topics.childCount)
        topics.getChildAt(0).findViewById<View>(R.id.contact_item_layout).performClick()
        // The mail intent is wrapped in a chooser; the intent itself travels in EXTRA_INTENT.
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Le Figaro Kiosque Android - Connexion", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val header = main.findViewById<View>(R.id.contact_top_header)
        // Five down/up pairs at one point, all stamped with the current time, count as quick
        // successive taps on the header.
        repeat(5) {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                header.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0f, 0f, 0))
        }
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is DebugFragment)
        val old = Commons.deviceId
        click(R.id.debug_reset_clickable)
        assertNotEquals(old, Commons.deviceId)
        // The new id is also stored in the data preferences, not only in Commons.
        assertEquals(Commons.deviceId, app.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
            .getString("com.evdarix.standalone.app.lefigaro.data.device_id", null))
        assertTrue(main.findViewById<TextView>(R.id.debug_reset_info).text.contains(Commons.deviceId!!))
        // Resetting the id restarts downloads, making the download service the last one started.
        assertEquals(DownloadService::class.java.name, KioskHost.takeStarted().last())
    }

    /** [link] resolves to MainActivity, which opens [magazine]'s screen. */
    private fun assertOpens(link: String, magazine: Magazine) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // The manifest's filters must route the link to Main.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        // setClass gives the intent an explicit component to build from while its data link is
        // kept.
        main = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup().get()
        val shown = main.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(shown is MagazinesFragment)
        // The screen is opened for the magazine whose id it gets as "parent_id".
        assertEquals(magazine.evdarixId, shown!!.arguments?.getString("parent_id"))
    }

    @Test
    fun magazineDeepLinkOpensItsScreen() = assertOpens("figarokiosk://madame", Magazine.MADAME)

    @Test
    fun catalogWebLinkOpensItsTitle() = assertOpens("https://kiosque.news.example/titres/le-figaro-magazine", Magazine.FIGARO_MAGAZINE)

    @Test
    fun backAndARestoredStateKeepTheCurrentTab() {
        assertTrue(click(R.id.bottom_bar_menu) is MagazinesListFragment)
        assertTrue(click(R.id.bottom_bar_library) is MyEditionsFragment)
        // recreate saves and restores the instance state, as after a configuration change.
        controller.recreate()
        main = controller.get()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is MyEditionsFragment)
        assertTrue(main.findViewById<View>(R.id.bottom_bar_library).isSelected)
        assertTrue(settings(R.id.settings_contact) is ContactFragment)
        // Back from a settings entry returns to settings, and Back from any tab but home returns
        // home.
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is NewSettingsFragment)
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is HomePageFragment)
        assertTrue(main.findViewById<View>(R.id.bottom_bar_home).isSelected)
    }
}
