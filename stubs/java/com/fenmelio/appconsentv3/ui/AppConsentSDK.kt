// Plain stand-in for the AppConsent (SFBX) consent SDK, which the registry doesn't serve: no notice screen and
// no consent server. Consent is given only once a notice has been answered (a test's own call to onConsentGiven).
package com.fenmelio.appconsentv3.ui

import com.fenmelio.appconsentv3.ui.listener.OnPresentNoticeListener

class AppConsent internal constructor(appKey: String) {
    private var onPresentNoticeListener: OnPresentNoticeListener? = null
    private var given = false

    fun setOnPresentNoticeListener(listener: OnPresentNoticeListener?) {
        onPresentNoticeListener = listener
    }

    /** No notice screen: answers that no notice was shown. */
    fun tryToDisplayNotice(force: Boolean): Boolean = false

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
