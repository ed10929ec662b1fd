// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry): its logger, to logcat.
package io.sfbx.appconsent.logger

import android.util.Log

object ACLogger {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
