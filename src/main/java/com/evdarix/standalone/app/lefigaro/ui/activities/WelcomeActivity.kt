/*
 * Starts the welcome flow by placing WelcomeOneFragment in the fragment_container of the
 * activity_webview layout, which it shares with the web view screen.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.ui.fragments.welcome.WelcomeOneFragment

class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // Runs only on first creation; on recreation the restored "welcome" fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, WelcomeOneFragment.newInstance(), "welcome")
                .commitAllowingStateLoss()
        }
    }
}
