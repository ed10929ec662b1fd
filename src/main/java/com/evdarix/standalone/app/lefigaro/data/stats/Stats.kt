/*
 * Sends analytics to Firebase Analytics and, for screen events, to Wysistat, and sets Firebase
 * collection and consent flags from the IAB TCF purpose-consent string kept in default shared
 * preferences. initializeStats must run first, because it creates the Firebase instance that every
 * other method reaches through a nullable field, so earlier calls send nothing to Firebase.
 * Consent is applied once during initialization and again each time the consent SDK reports that
 * consent was given. Event bundles are turned into string values of at most 100 characters before
 * reaching Firebase, except through logActionEventWithoutFormattingBundle.
 */
package com.evdarix.standalone.app.lefigaro.data.stats

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.example.wysistat.Wysistat
import com.google.firebase.analytics.FirebaseAnalytics
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.fenmelio.appconsentv3.ui.AppConsentSDK
import com.fenmelio.appconsentv3.ui.listener.OnPresentNoticeListener

object Stats {

    /**
     * Longest string value kept by formatBundle; for example, a 150-character value is cut to its
     * first 100 characters.
     */
    private const val MAX_CHAR_VALUE = 100
    /**
     * Stays null until initializeStats receives a non-null context; every use goes through a safe
     * call, so nothing reaches Firebase before then.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * A null context does nothing. Global properties are set as soon as the Firebase instance
     * exists. setupGprdAllowance runs at once with whatever consent is already stored, and the
     * listener registered in the SDK callback runs it again when consent is given later.
     */
    fun initializeStats(context: Context?) {
        if (context != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            setGlobalProperties(context)
            AppConsentSDK.initialize("YOUR_APP_CONSENT_KEY") {
                // The initialized SDK instance is stored in Commons, and the notice listener is
                // attached to that stored instance.
                Commons.sAppConsent = it
                Commons.sAppConsent?.setOnPresentNoticeListener(object : OnPresentNoticeListener {
                    override fun presentConsentGiven() {
                        setupGprdAllowance(context)
                    }

                    // Consent errors are ignored, so the consent state applied earlier stays in
                    // force.
                    override fun presentConsentError(error: Throwable) {}
                })
            }

            setupGprdAllowance(context)
        }
    }

    /**
     * isEnabled turns collection on or off, while advancedMode alone picks GRANTED or DENIED, and
     * the same status is applied to all four consent types.
     */
    private fun setAnalyticsCollectionEnabled(isEnabled: Boolean, advancedMode: Boolean) {
        firebaseAnalytics?.setAnalyticsCollectionEnabled(isEnabled)

        val status = if (advancedMode) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED

        firebaseAnalytics?.setConsent(
            hashMapOf(
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to status,
                FirebaseAnalytics.ConsentType.AD_STORAGE to status,
                FirebaseAnalytics.ConsentType.AD_USER_DATA to status,
                FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status
            )
        )
    }

    /**
     * Reads one '0'/'1' character per TCF purpose. Example: "1111" gives collection on and consent
     * granted; "1101" gives collection off and consent denied when restricted, or collection on
     * and consent denied otherwise. A missing string or one shorter than four characters denies
     * consent, and collection then follows only the restriction flag.
     */
    fun setupGprdAllowance(context: Context?) {
        if (context != null) {
            val consentString = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "")
            // The length check protects the four index reads below; the "" default falls through
            // to the else branch.
            if (consentString != null && consentString.isNotEmpty() && consentString.length >= 4) {
                // The first four TCF purposes must all be consented
                val basicMode = consentString[0] == '1' && consentString[1] == '1'
                        && consentString[2] == '1' && consentString[3] == '1'
                val advancedMode = consentString[0] == '1' && consentString[1] == '1'
                        && consentString[2] == '1' && consentString[3] == '1'

                // In restricted mode, collection itself depends on the first four purposes;
                // otherwise collection stays on and only the consent flags change.
                if (Commons.configuration.isFAConsentRestricted) setAnalyticsCollectionEnabled(basicMode, advancedMode)
                else setAnalyticsCollectionEnabled(true, advancedMode)
            } else {
                if (Commons.configuration.isFAConsentRestricted) setAnalyticsCollectionEnabled(false, false)
                else setAnalyticsCollectionEnabled(true, false)
            }
        }
    }

    /**
     * Does nothing before initialization. Device type and orientation are read from the context at
     * call time, so they reflect the state at the moment of this call.
     */
    fun setGlobalProperties(context: Context?) {
        firebaseAnalytics?.run {
            setUserProperty("environnement", "production")
            setUserProperty("deviceType", if (context?.resources?.getBoolean(R.bool.is_tablet) == true) "tablet" else "mobile")
            setUserProperty("aId", Commons.user?.id)
            setUserProperty("figaroUserId", Commons.user?.legacyId?.toString())
            // IP access wins in both branches. A signed-in user is "abonne" if premium and
            // "inscrit" if not; without a user, a premium state gives "abonneNonEtendu" and
            // anything else gives "simpleInternaute".
            val status = when {
                Commons.user != null -> when {
                    Commons.sIsIpAccess -> "abonneIP"
                    else -> if (Utils.isPremium()) "abonne" else "inscrit"
                }
                else -> when {
                    Commons.sIsIpAccess -> "abonneIP"
                    else -> if (Utils.isPremium()) "abonneNonEtendu" else "simpleInternaute"
                }
            }
            setUserProperty("userStatus", status)

            setUserProperty("subscriptionStatus", Commons.user?.statRoles)
            setUserProperty("partnerName", Commons.sPartner?.name)
            setUserProperty("screenOrientation", if (Utils.isLandscapeOrientation(context)) "paysage" else "portrait")
        }
    }

    /**
     * Screen events go to both Wysistat and Firebase, while action events go only to Firebase.
     */
    fun logScreenEvent(context: Context?, event: String, bundle: Bundle?) {
        logWysiStat(context, event, bundle)
        logEvent(event, bundle)
    }

    fun logActionEvent(context: Context?, event: String, bundle: Bundle?) {
        logEvent(event, bundle)
    }

    /**
     * Passes the bundle on unchanged, so non-string types and values longer than 100 characters
     * reach Firebase as they are.
     */
    fun logActionEventWithoutFormattingBundle(context: Context?, event: String, bundle: Bundle?) {
        logFirebaseStat(event, bundle)
    }

    private fun logEvent(event: String, bundle: Bundle?) {
        logFirebaseStat(event, formatBundle(bundle))
    }

    private fun logFirebaseStat(event: String, bundle: Bundle?) {
        firebaseAnalytics?.run {
            logEvent(event, bundle)
        }
    }

    /**
     * Builds a new Bundle and leaves the caller's bundle untouched. Null-valued keys are dropped,
     * and every other value becomes a string through toString; for example, the Int 42 becomes
     * "42". A null bundle gives null.
     */
    private fun formatBundle(bundle: Bundle?): Bundle? {
        if (bundle == null) {
            return null
        }
        val newBundle = Bundle()
        bundle.keySet().forEach { key ->
            if (bundle[key] != null) {
                when (val value = bundle[key]) {
                    is String -> when {
                        value.length < MAX_CHAR_VALUE -> newBundle.putString(key, value.toString())
                        else -> newBundle.putString(key, value.toString().substring(0, MAX_CHAR_VALUE))
                    }
                    else -> newBundle.putString(key, value.toString())
                }
            }
        }
        return newBundle
    }

    /**
     * The state name is eventName, followed by "_" and pageName when the bundle has a non-empty
     * pageName; for example, "article" and "home" give "article_home". Any exception from building
     * or sending goes to Utils.handleException instead of reaching the caller.
     */
    private fun logWysiStat(context: Context?, eventName: String, bundle: Bundle?) {
        try {
            var stateName = eventName
            if (bundle != null && bundle.getString("pageName") != null && !bundle.getString("pageName")!!.isEmpty()) {
                stateName += "_" + bundle.getString("pageName")
            }
            Wysistat(context, "YOUR_WYSISTAT_ACCOUNT", stateName).send()
        } catch (e: Exception) {
            Utils.handleException(e)
        }

    }
}
