/*
 * Sets each subclass's orientation on every start through Utils and keeps the observer it returns,
 * handing it back to Utils on stop.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities.helpers

import androidx.appcompat.app.AppCompatActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils

abstract class BaseOrientationActivity : AppCompatActivity() {
    private var observer: SettingsContentObserver? = null

    override fun onStart() {
        super.onStart()
        observer = Utils.defineOrientationAndSetListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Uses the observer stored by the latest onStart.
        Utils.unRegisterListener(this, observer)
    }
}
