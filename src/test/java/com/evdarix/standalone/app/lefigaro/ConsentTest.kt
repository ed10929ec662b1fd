package com.evdarix.standalone.app.lefigaro

import androidx.preference.PreferenceManager
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The analytics consent flags: restricted until the consent notice is answered, then read from the TCF purpose consents. */
@RunWith(AppRunner::class)
class ConsentTest {
    /**
     * Returns a pair of the collection flag and the ad-storage consent as Firebase Analytics holds
     * them.
     */
    private fun analytics() = FirebaseAnalytics.getInstance(app).run { collectionEnabled to consent[FirebaseAnalytics.ConsentType.AD_STORAGE] }

    /**
     * Writes the TCF purpose string and the restriction flag first, then reports the notice as
     * answered.
     */
    private fun answer(purposes: String, restricted: Boolean): Pair<Boolean, ConsentStatus?> {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", purposes).commit()
        Commons.configuration.isFAConsentRestricted = restricted
        Commons.sAppConsent.onConsentGiven()
        return analytics()
    }

    @Test
    fun analyticsRestrictedUntilTheNoticeIsAnsweredThenSetFromThePurposes() {
        Commons.sAdsTrackingDisallowed = false // a device that allows ad tracking; Commons outlives earlier tests
        Commons.configuration.isFAConsentRestricted = true
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Before any answer, collection is off and ad storage is denied.
        assertEquals(false to ConsentStatus.DENIED, analytics())
        assertEquals(true to ConsentStatus.GRANTED, answer("1111011", true))
        assertEquals(false to ConsentStatus.DENIED, answer("1101111", true))
        assertEquals(false to ConsentStatus.DENIED, answer("", true))
        // The restriction decides whether the string 1101111 stops collection, but ad storage
        // stays denied for it either way.
        assertEquals(true to ConsentStatus.DENIED, answer("1101111", false))
    }
}
