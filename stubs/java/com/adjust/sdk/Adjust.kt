// Plain stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android is not served by the registry):
// takes the configuration, events and subscriptions the app hands it and sends nothing.
package com.adjust.sdk

import android.content.Context
import android.net.Uri

/**
 * Each method but getDefaultInstance is empty, so nothing is kept or sent, whereas the Adjust SDK
 * reports sessions, events and subscriptions to its servers.
 */
class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    fun interface OnDeeplinkResponseListener {
        fun launchReceivedDeeplink(deeplink: Uri?): Boolean
    }

    fun setAppSecret(secretId: Long, info1: Long, info2: Long, info3: Long, info4: Long) {}
    fun setOnDeeplinkResponseListener(listener: OnDeeplinkResponseListener?) {}
    fun setPreinstallTrackingEnabled(enabled: Boolean) {}
    fun setPreinstallFilePath(path: String?) {}

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String)

class AdjustPlayStoreSubscription(
    val price: Long, val currency: String?, val sku: String?, val orderId: String?, val signature: String?, val purchaseToken: String?
) {
    fun setPurchaseTime(purchaseTime: Long) {}
}

class AdjustInstance {
    fun appWillOpenUrl(url: Uri?) {}
}

object Adjust {
    private val defaultInstance = AdjustInstance()

    @JvmStatic fun onCreate(config: AdjustConfig) {}
    @JvmStatic fun onResume() {}
    @JvmStatic fun onPause() {}
    @JvmStatic fun trackEvent(event: AdjustEvent) {}
    @JvmStatic fun trackPlayStoreSubscription(subscription: AdjustPlayStoreSubscription) {}
    @JvmStatic fun getDefaultInstance(): AdjustInstance = defaultInstance
}
