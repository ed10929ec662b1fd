package com.evdarix.standalone.app.lefigaro

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import androidx.fragment.app.DialogFragment
import com.evdarix.standalone.app.lefigaro.data.model.User
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A premium user's first Main screen shows the premium welcome, whose buttons open the other apps or their store pages. */
@RunWith(AppRunner::class)
class WelcomePremiumTest {
    @Test
    fun premiumWelcomeShowsOnceAndOpensAppsOrStore() {
        val pm = KioskHost.app.packageManager
        // Only this app is installed with a launcher activity, so its button launches it while the
        // other two buttons open store pages.
        shadowOf(pm).installPackage(PackageInfo().apply { packageName = "fr.figaro.crosswords" })
        shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("fr.figaro.crosswords"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "fr.figaro.crosswords"; name = "Crosswords" } })
        // premiumLevel 2 is what makes this user get the premium welcome.
        Commons.user = Commons.GSON.fromJson("{id:'1',email:'reader@news.example',premiumLevel:2}", User::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = main.supportFragmentManager.findFragmentByTag("WelcomePremiumDialog") as DialogFragment
        fun open(id: Int): Intent = shadowOf(main).run {
            dialog.requireView().findViewById<View>(id).performClick()
            // Drains every started intent and keeps the newest, so each call sees only its own
            // click; last() throws if the click started nothing.
            generateSequence { nextStartedActivity }.last()
        }
        assertEquals("market://details?id=fr.playsoft.lefigarov3", open(R.id.welcome_premium_figaro).dataString)
        assertEquals("market://details?id=com.lefigaro.recipe", open(R.id.welcome_premium_cuisine).dataString)
        assertEquals("fr.figaro.crosswords", open(R.id.welcome_premium_crosswords).component?.packageName)
        dialog.requireView().findViewById<View>(R.id.welcome_premium_close).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(main.supportFragmentManager.findFragmentByTag("WelcomePremiumDialog"))
        // A second Main does not show the welcome again.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().let { assertNull(it.supportFragmentManager.findFragmentByTag("WelcomePremiumDialog")) }
        // Commons outlives the test, so later tests start signed out.
        Commons.user = null
    }
}
