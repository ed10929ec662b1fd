// Plain stand-in for Firebase Analytics (firebase-analytics is not served by the registry): keeps the collection
// switch, consent and events it is given and sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    enum class ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
    enum class ConsentStatus { GRANTED, DENIED }

    var collectionEnabled = true
        private set
    val consent = HashMap<ConsentType, ConsentStatus>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        consent.putAll(consentSettings)
    }

    fun setUserProperty(name: String, value: String?) {}

    val events = ArrayList<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
