/*
 * Keeps Commons.canMakePurchase in step with the billing connection. A successful setup sets it to
 * true and schedules the subscription check worker, and a disconnect sets it to false. Any setup
 * response other than OK leaves the flag unchanged.
 */
package com.evdarix.standalone.app.lefigaro.utils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.workers.CheckSubscriptionWorker

class UtilsSetupIABClosure1x2 internal constructor(): BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Commons.canMakePurchase = true
            CheckSubscriptionWorker.scheduleWork()
        }
    }

    override fun onBillingServiceDisconnected() {
        Commons.canMakePurchase = false
    }
}
