/*
 * Shows a limited-premium screen with a close control and a button that opens a pre-filled mail to
 * a fixed recipient. Each start of the activity logs a screen event, and a press of the button
 * logs an action event before the mail is built. When the configuration changes, the horizontal
 * padding of a right-hand panel is reset to suit the current orientation.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.BaseOrientationActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils

class LimitedPremiumActivity : BaseOrientationActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limited_premium)
        // Both views share this activity as their listener, so onClick tells them apart by view
        // id.
        findViewById<View>(R.id.limited_premium_close).setOnClickListener(this)
        findViewById<View>(R.id.limited_premium_button).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.limited_premium_close -> onBackPressed()
            R.id.limited_premium_button -> {
                Stats.logActionEvent(this, "ClickSendmailButton", null)
                // The body resource is formatted with three arguments in order: a hard-coded
                // string, the device model, and the user id, which becomes an empty string when
                // there is no user or no id.
                Utils.sendMail(
                    this,
                    arrayOf("contact@publisher.example"),
                    getString(R.string.limited_premium_mail_topic),
                    getString(
                        R.string.limited_premium_mail_body,
                        "5.0.26",
                        Build.MODEL,
                        Commons.user?.id ?: ""
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Stats.logScreenEvent(this, "PremiumContactLandingView", null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The nullable lookup skips layouts that lack this view, so the padding is only touched
        // when the view exists.
        if (findViewById<View?>(R.id.limited_premium_right) != null) {
            // Landscape uses triple left and sextuple right margins, portrait double and triple,
            // and top and bottom stay 0. This runs only on a configuration change, not in
            // onCreate.
            if (Utils.isLandscapeOrientation(this)) {
                findViewById<View>(R.id.limited_premium_right).setPadding(
                    resources.getDimensionPixelSize(R.dimen.activity_triple_margin),
                    0,
                    resources.getDimensionPixelSize(R.dimen.activity_sextuple_margin),
                    0
                )
            } else {
                findViewById<View>(R.id.limited_premium_right).setPadding(
                    resources.getDimensionPixelSize(R.dimen.activity_double_margin),
                    0,
                    resources.getDimensionPixelSize(R.dimen.activity_triple_margin),
                    0
                )
            }
        }
    }
}
