/*
 * Walks the app on a 360 x 740 dp phone, from the splash screen on, only by touches built from
 * screen coordinates. check recurses through a view tree and asserts that each shown clickable
 * view has a size and lies inside its window, unless a RecyclerView or ScrollView above it may
 * move it. touch checks the whole window first, then sends a down and an up event to the window at
 * the view's centre, and asserts that the events reached that view. next builds the activity named
 * by the last intent started from the current one, so each step depends on the touch before it
 * having started that activity.
 */
package com.evdarix.standalone.app.lefigaro

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.SplashActivity
import host.AppRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/**
 * The screens on a phone of 360 x 740 dp, walked by touch from the start: each screen's controls have a size and
 * lie on it, and each touch of the walk reaches its control (none covers it) and leads to the next screen.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneScreensTest {
    /**
     * Entry name of the view's id, or its class name when it has none; used only in failure
     * messages.
     */
    private fun name(v: View) = if (v.id > 0) v.resources.getResourceEntryName(v.id) else v.javaClass.simpleName

    /** Every shown control of [root] has a size, and lies on the screen unless a list or scroll holds it. */
    private fun check(root: View, scrolled: Boolean = false) {
        // A hidden view is skipped together with all its children.
        if (!root.isShown) return
        if (root.hasOnClickListeners()) {
            val at = IntArray(2).also { root.getLocationInWindow(it) }
            assertTrue(name(root) + " is 0 px", root.width > 0 && root.height > 0)
            // In pixels of the root view: a 100 px wide button at x 300 in a 360 px wide window
            // ends at 400 and fails.
            assertTrue(name(root) + " is off the screen", scrolled || at[0] >= 0 && at[1] >= 0 &&
                at[0] + root.width <= root.rootView.width && at[1] + root.height <= root.rootView.height)
        }
        // Once true, scrolled stays true for the whole subtree below a list or scroll view.
        if (root is ViewGroup) for (i in 0 until root.childCount) check(root.getChildAt(i), scrolled || root is RecyclerView || root is ScrollView)
    }

    /** Touches [v]'s centre as a finger does, through its window, and checks the touch reaches it. */
    private fun touch(v: View) {
        check(v.rootView)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        var reached = false
        // The listener returns false, so the view still handles the touch as usual; reached is set
        // only if the window's dispatch delivers the events to v and not to a view covering it.
        v.setOnTouchListener { _, _ -> reached = true; false }
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Window coordinates of the centre: a 200 x 48 px view at (40, 600) is touched at
            // (140, 624).
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        }
        v.setOnTouchListener(null)
        assertTrue("the touch misses " + name(v), reached)
        await { true }
        // One second of main-looper time lets the work started by the touch run before the next
        // step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun touch(a: Activity, id: Int) = touch(a.findViewById<View>(id))

    private fun next(a: Activity): Activity {
        val intent = shadowOf(a).nextStartedActivity
        // !! fails when the touch started no activity; the new activity is set up, shown, and its
        // window checked.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().visible().get()
            .also { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); check(it.window.decorView) }
    }

    /**
     * The dialog is taken from the most recently added fragment, which must be a DialogFragment.
     */
    private fun dialog(main: MainActivity): Dialog = (main.supportFragmentManager.fragments.last() as DialogFragment).dialog!!

    @Test
    fun everyScreenWithinReachOfTheStartShowsItsControlsOnAPhone() {
        KioskHost.start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().visible().get()
            // The splash screen gets four seconds of main-looper time before the activity it
            // starts is read.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
            val welcome = next(splash)
            touch(welcome, R.id.welcome_connect)
            // Finishing the activity that was started leaves welcome in front for the next touch.
            next(welcome).finish()
            touch(welcome, R.id.welcome_create)
            next(welcome).finish()
            touch(welcome, R.id.skip_layout)
            val main = next(welcome) as MainActivity
            // The issue view must exist before the touches on the main screen begin.
            await { main.findViewById<View>(R.id.single_issue_clickable) != null }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            touch(main, R.id.info_clickable)
            await { main.supportFragmentManager.fragments.last().view!!.findViewById<RecyclerView>(R.id.recycler).childCount > 0 }
            touch(dialog(main).findViewById(R.id.close))
            touch(main, R.id.single_issue_clickable)
            touch(main, R.id.back)
            touch(main, R.id.download_layout)
            await { main.findViewById<View>(R.id.open_layout).isShown }
            touch(main, R.id.open_layout)
            next(main).finish()
            // The dialog is only checked, not touched, after the reader activity is finished.
            check(ShadowDialog.getLatestDialog().window!!.decorView) // the reader's licence dialog
            touch(main, R.id.bottom_bar_library)
            touch(main, R.id.my_editions_modify)
            touch(main, R.id.my_edition_clickable)
            touch(main, R.id.my_editions_cancel)
            touch(main, R.id.bottom_bar_menu)
            touch(main, R.id.clickable)
            touch(main, R.id.back)
            touch(main, R.id.bottom_bar_setting)
            touch(main, R.id.menu_user_login)
            next(main).finish()
            touch(main, R.id.menu_user_subscribe)
            next(main).finish()
            // Each settings screen is opened and then left with its back control, so every loop
            // pass starts from the settings screen.
            for (item in intArrayOf(R.id.settings_notifications, R.id.settings_storage, R.id.settings_contact)) {
                touch(main, item)
                touch(main, R.id.back)
            }
        } finally {
            StubServer.stop()
        }
    }
}
