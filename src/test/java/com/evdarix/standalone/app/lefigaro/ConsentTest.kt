package com.evdarix.standalone.app.lefigaro

import androidx.preference.PreferenceManager
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The consent notice and the analytics consent flags read from the TCF purpose consents. */
@RunWith(AppRunner::class)
class ConsentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun answer(purposes: String, restricted: Boolean): Pair<Boolean, ConsentStatus?> {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", purposes).commit()
        Commons.configuration.isFAConsentRestricted = restricted
        Commons.sAppConsent.onConsentGiven()
        val analytics = FirebaseAnalytics.getInstance(app)
        return analytics.collectionEnabled to analytics.consent[FirebaseAnalytics.ConsentType.AD_STORAGE]
    }

    @Test
    fun noticeAskedUntilGivenAndPurposesSetAnalyticsConsent() {
        Commons.sAdsTrackingDisallowed = false // a device that allows ad tracking; Commons outlives earlier tests
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val consent = Commons.sAppConsent
        assertEquals("YOUR_APP_CONSENT_KEY", consent.appKey)
        assertEquals(1, consent.noticeRequests)
        assertEquals(true to ConsentStatus.GRANTED, answer("1111011", true))
        assertEquals(false to ConsentStatus.DENIED, answer("1101111", true))
        assertEquals(false to ConsentStatus.DENIED, answer("", true))
        assertEquals(true to ConsentStatus.DENIED, answer("1101111", false))
        Utils.handleAppConsentOnStart()
        assertEquals(1, consent.noticeRequests)
    }
}
