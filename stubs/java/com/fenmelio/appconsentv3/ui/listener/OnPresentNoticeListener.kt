// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry).
package com.fenmelio.appconsentv3.ui.listener

interface OnPresentNoticeListener {
    fun presentConsentGiven()
    fun presentConsentError(error: Throwable)
}
