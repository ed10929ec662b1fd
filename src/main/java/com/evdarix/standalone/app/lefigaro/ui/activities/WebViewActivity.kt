/*
 * Shows a WebViewFragment for the launching intent's "url" extra inside fragment_container. That
 * extra is null when absent.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.ui.fragments.WebViewFragment

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // A null savedInstanceState means first creation. After recreation the fragment manager
        // restores the tagged fragment itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, WebViewFragment.newInstance(intent.getStringExtra("url")), "webview")
                .commitAllowingStateLoss()
        }
    }
}
