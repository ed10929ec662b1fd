/*
 * Re-applies the orientation rule to its activity whenever observed content changes, holding the
 * activity weakly so a registration does not keep it alive.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities.helpers

import android.app.Activity
import android.database.ContentObserver
import android.os.Handler
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.lang.ref.WeakReference

class SettingsContentObserver constructor(handler: Handler?, activity: Activity) : ContentObserver(handler) {
    private val weakActivity = WeakReference(activity)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        weakActivity.get()?.apply { Utils.defineOrientation(this) }
    }

    /**
     * Returning true also delivers changes this observer itself triggers.
     */
    override fun deliverSelfNotifications(): Boolean = true
}
