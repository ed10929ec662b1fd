// Stand-in for the in-app messaging part of Play Billing 4.1+ (the registry serves billing 4.0.0 only, which lacks it).
// Billing 4.0.0 has no in-app message service to reach, so showInAppMessages answers like a client with no
// Play Store: FEATURE_NOT_SUPPORTED, and the listener is never called.
package com.android.billingclient.api

import android.app.Activity

class InAppMessageParams private constructor() {
    class Builder {
        fun addInAppMessageCategoryToShow(category: Int) = this
        fun build() = InAppMessageParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class InAppMessageResult(val responseCode: Int) {
    object InAppMessageResponseCode {
        const val SUBSCRIPTION_STATUS_UPDATED = 1
    }
}

fun interface InAppMessageResponseListener {
    fun onInAppMessageResponse(result: InAppMessageResult)
}

fun BillingClient.showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult =
    BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED).build()
