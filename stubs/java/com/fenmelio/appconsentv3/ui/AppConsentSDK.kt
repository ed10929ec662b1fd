// Plain stand-in for the AppConsent (SFBX) consent SDK, which the registry doesn't serve: no notice screen and
// no consent server. Consent is given only once a notice has been answered (a test's own call to onConsentGiven).
package com.fenmelio.appconsentv3.ui

import com.fenmelio.appconsentv3.ui.listener.OnPresentNoticeListener

class AppConsent internal constructor(val appKey: String) {
    private var onPresentNoticeListener: OnPresentNoticeListener? = null
    private var given = false
    var noticeRequests = 0
        private set

    fun setOnPresentNoticeListener(listener: OnPresentNoticeListener?) {
        onPresentNoticeListener = listener
    }

    /** Asks for the notice; answers whether it is shown (always when forced or when consent is not given yet). */
    fun tryToDisplayNotice(force: Boolean): Boolean {
        if (!force && given) return false
        noticeRequests++
        return true
    }

    fun consentGiven(): Boolean = given

    fun onConsentGiven() {
        given = true
        onPresentNoticeListener?.presentConsentGiven()
    }

    /** No consent server: there is never an update, so the callback answers false. */
    fun checkForUpdate(callback: (Boolean) -> Unit) = callback(false)
}

object AppConsentSDK {
    @JvmStatic
    fun initialize(appKey: String, onReady: (AppConsent) -> Unit) = onReady(AppConsent(appKey))
}
