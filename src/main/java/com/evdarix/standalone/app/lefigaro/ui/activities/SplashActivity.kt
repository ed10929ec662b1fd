/*
 * Shows the splash screen for a fixed delay, then opens either the main screen or the welcome flow
 * depending on a stored flag, unless an incoming notification intent takes over first. onCreate
 * hands the launch intent to onNewIntent only on a fresh start, then bumps a stored launch counter
 * and sends an Adjust event on the second launch. onStart schedules the routing runnable and
 * onStop cancels it, so leaving before the delay ends stops the redirect and coming back starts
 * the full delay again.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.fcm.FcmListenerService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.BaseOrientationActivity
import com.evdarix.standalone.app.lefigaro.utils.ActivityHelper
import com.evdarix.standalone.app.lefigaro.utils.Utils

class SplashActivity : BaseOrientationActivity() {
    var closeHandler: Handler = Handler()

    private val closeRunnable = Runnable {
        // check if have to open the activity for the welcome flow
        with(getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)) {
            // The flag defaults to false, so a first run with no stored value goes to the welcome
            // flow.
            if (getBoolean("com.evdarix.standalone.app.lefigaro.settings.skip_welcome", false)) {
                ActivityHelper.openMainActivity(this@SplashActivity)
            } else {
                ActivityHelper.openWelcomeActivity(this@SplashActivity)
            }

        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // On recreation the intent was already processed, so the deep link and any notification
        // are not handled twice.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        }

        // Count the number of activations of the app
        val prefs = getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
        val count = prefs.getInt("com.evdarix.standalone.app.lefigaro.settings.launch_of_app", 0)
        // Save count + 1.
        prefs.edit().putInt("com.evdarix.standalone.app.lefigaro.settings.launch_of_app", count + 1).apply()

        // On the second activation trigger the ADJUST event.
        if ((count + 1) == 2) {
            // The counter starts at 0, so the first launch stores 1 and the second stores 2 and
            // reaches this line; later launches never do.
            val adjustEvent = AdjustEvent("YOUR_ADJUST_EVENT_TOKEN")
            Adjust.trackEvent(adjustEvent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // forward the deeplink to Adjust
        if (intent?.data != null) {
            Adjust.getDefaultInstance().appWillOpenUrl(intent.data)
        }

        // if we have a notification we need to handle it.
        if (intent?.extras != null) {
            // A null result means the extras did not produce a push intent, and the splash then
            // continues to its timed redirect.
            FcmListenerService.createPushIntent(this, Utils.convertBundleToMap(intent.extras)).apply {
                if (this != null) {
                    startActivity(this)
                    finish()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The delay is 4000 ms, counted from each start.
        closeHandler.postDelayed(closeRunnable, 4000)
        Stats.logScreenEvent(this, "SplashscreenView", null)
    }

    override fun onStop() {
        super.onStop()
        // Without this, the runnable could still open the next screen and finish after the user
        // has left.
        closeHandler.removeCallbacks(closeRunnable)
    }
}
