/*
 * Refreshes Google Play Billing state in the background and spreads the results through the shared
 * Commons fields and the app's shared preferences. doWork first restores cached in-app product
 * details. Then, only when a billing client exists and purchases are allowed, it starts four
 * asynchronous queries: subscription details, issue product details, owned subscriptions and owned
 * in-app purchases. Owned subscriptions go to proceedWithPurchaseList, which records the premium
 * level and token and notifies the server and the UI. Owned in-app purchases go to
 * consumeSinglePurchases, which replays saved issue purchases and then consumes them. doWork
 * reports success without waiting for any callback.
 */
package com.evdarix.standalone.app.lefigaro.data.workers

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.reflect.TypeToken
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseDirect
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.helpers.PremiumSubscription
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.utils.Utils

class CheckSubscriptionWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    companion object {

        /**
         * Each call enqueues a new one-shot request with no unique work name, so every call adds a
         * separate run of doWork.
         */
        fun scheduleWork() {
            val checkSubscriptionWork = OneTimeWorkRequest.Builder(CheckSubscriptionWorker::class.java).build()
            WorkManager.getInstance().enqueue(checkSubscriptionWork)
        }
    }

    override fun doWork(): Result {
        val prefs = applicationContext.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)

        // Restore the cached in-app product prices before querying the store
        val productPricesJson = prefs.getString("com.evdarix.standalone.app.lefigaro.settings.product_id_prices_new", "")
        // A missing or empty cache string leaves Commons.productSkuDetails unchanged.
        if (productPricesJson != null && productPricesJson.isNotEmpty()) {
            val typeOfHashMap = object : TypeToken<HashMap<String, SkuDetails>>() {}.type
            // The map is cleared before the cached entries are put in, so the cache replaces the
            // in-memory details instead of merging with them.
            Commons.productSkuDetails.clear()
            val productSkusDetailsFromCache = Commons.GSON.fromJson<HashMap<String, SkuDetails?>>(productPricesJson, typeOfHashMap)
            Commons.productSkuDetails.putAll(productSkusDetailsFromCache)
        }
        // Without a client, or when purchases are not allowed, the run only restores the cached
        // prices and still returns success.
        if(Commons.billingClient != null && Commons.canMakePurchase) {
            try {
                val skuListSubscriptions = mutableListOf(
                    PremiumSubscription.PREMIUM.subscriptionId,
                    PremiumSubscription.PREMIUM_PLUS.subscriptionId
                )
                // Older subscription ids are queried too, so details of legacy subscriptions are
                // still available in Commons.subscriptionSkuDetails.
                skuListSubscriptions.addAll(PremiumSubscription.PREMIUM.oldSubscriptions)
                skuListSubscriptions.addAll(PremiumSubscription.PREMIUM_PLUS.oldSubscriptions)

                val paramsSubscriptions = SkuDetailsParams.newBuilder()
                paramsSubscriptions.setSkusList(skuListSubscriptions).setType(BillingClient.SkuType.SUBS)

                // A null list keeps the previous details. A non-null list, even an empty one,
                // replaces them and sends the SUBSCRIPTION_INFO_GOT broadcast.
                Commons.billingClient?.querySkuDetailsAsync(paramsSubscriptions.build()) { billingResult, skuDetailsList ->
                    if (skuDetailsList != null) {
                        Commons.subscriptionSkuDetails.clear()
                        for (skuDetails in skuDetailsList) {
                            if (skuDetails != null) {
                                Commons.subscriptionSkuDetails[skuDetails.sku] = skuDetails
                            }
                        }
                        Utils.sendBroadcast(applicationContext, "figaro.action.SUBSCRIPTION_INFO_GOT")
                    }
                }

                val productIds = KioskDatabaseDirect.getAllProductIds(applicationContext)
                // The in-app query runs only when the database holds at least one product id.
                if (productIds.isNotEmpty()) {
                    val paramsIssue = SkuDetailsParams.newBuilder()
                    paramsIssue.setSkusList(productIds).setType(BillingClient.SkuType.INAPP)

                    Commons.billingClient?.querySkuDetailsAsync(paramsIssue.build()) { billingResult, skuDetailsList ->
                        if (skuDetailsList != null) {
                            Commons.productSkuDetails.clear()
                            for (skuDetails in skuDetailsList) {
                                if (skuDetails != null) {
                                    Commons.productSkuDetails[skuDetails.sku] = skuDetails
                                }
                            }
                            // This JSON is what the block at the top of the next run reads back,
                            // so prices are available before the store answers.
                            prefs.edit().putString("com.evdarix.standalone.app.lefigaro.settings.product_id_prices_new", Commons.GSON.toJson(Commons.productSkuDetails)).apply()
                        }
                    }
                }

                // The level is reset before the subscription query. If no valid subscription is
                // found, proceedWithPurchaseList leaves it at 0 and stores 0.
                Commons.premiumLevelFromSubscription = 0
                // The two purchase queries are independent, and their callbacks may arrive in
                // either order.
                Commons.billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchaseList ->
                    proceedWithPurchaseList(purchaseList)
                }
                Commons.billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchaseList ->
                    consumeSinglePurchases(purchaseList)
                }
            }catch (throwable: Exception) {
                // Errors thrown while building or starting the queries are reported, but the work
                // still returns success.
                Utils.handleException(throwable)
            }
        }

        return Result.success()
    }

    /**
     * Runs in the subscription query callback. It takes the first usable purchase, stores its
     * level, auto-renew flag and token, and acts on any change.
     */
    private fun proceedWithPurchaseList(purchaseList: List<Purchase>) {
        try {
            val prefs = applicationContext.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            val currentToken = prefs.getString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", null)

            var token: String? = null
            var isAutoRenew: Boolean = false
            var productId: String? = null
            var purchase: Purchase? = null
            // The first purchase with a token and a non-empty first sku wins. For example, with [A
            // without skus, B a premium-plus id], A is skipped and B sets level 3.
            for (purchaseFromList in purchaseList) {
                if (purchaseFromList?.purchaseToken != null
                    && purchaseFromList.skus.isNotEmpty()
                    && purchaseFromList.skus[0] != null
                    && purchaseFromList.skus[0].isNotEmpty()) {

                    token = purchaseFromList.purchaseToken
                    isAutoRenew = purchaseFromList.isAutoRenewing

                    productId = purchaseFromList.skus[0]
                    // Any other sku, including old premium ids, gives level 2.
                    if (PremiumSubscription.PREMIUM_PLUS.isThisSubscription(productId)) {
                        Commons.premiumLevelFromSubscription = 3
                    } else {
                        Commons.premiumLevelFromSubscription = 2
                    }

                    purchase = purchaseFromList
                    break
                }
            }
            // The level and auto-renew flag are written on every call. When no subscription was
            // found, that writes 0 and false.
            val prefsEdit = prefs.edit()
            prefsEdit.putInt("com.evdarix.standalone.app.lefigaro.settings.premium_level_subscription", Commons.premiumLevelFromSubscription)
            prefsEdit.putBoolean("com.evdarix.standalone.app.lefigaro.settings.premium_subscription_auto_renew", isAutoRenew)
            prefsEdit.apply()

            // The token is compared with the stored one, but auto-renew is compared with the
            // in-memory Commons value. For example, with "t1" stored and no purchase found, the
            // null token differs, so null is saved and rights are downloaded again.
            if (token != currentToken || isAutoRenew != Commons.premiumSubscriptionAutoRenew) {
                Commons.premiumSubscriptionAutoRenew = isAutoRenew

                val prefsEdit = prefs.edit()
                prefsEdit.putString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", token)
                prefsEdit.putString("com.evdarix.standalone.app.lefigaro.settings.subscription_id", productId)
                prefsEdit.apply()

                // With a token, the subscription is sent to the server. Without one, only the
                // rights are refreshed.
                if (token != null && token.isNotEmpty()) {
                    DownloadService.sendSubscription(applicationContext, token, productId)
                } else {
                    DownloadService.downloadRights(applicationContext)
                }

                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                        Intent().apply { action = "figaro.action.SUBSCRIPTION_PREMIUM_CHANGED" })
            }

            // These notifications run on every call, whether or not anything changed, so issue
            // observers requery with the new premium level.
            applicationContext.contentResolver.notifyChange(KioskDatabaseContract.IssueEntry.CONTENT_URI, null)
            Stats.setGlobalProperties(applicationContext)
            Utils.setPremiumAtAnyMoment(applicationContext)
            OtherService.subscribeToAllPushes(applicationContext)

            // Only a subscription that is not yet acknowledged is acknowledged. The result of the
            // callback is not checked.
            if(purchase != null && !purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                Commons.billingClient?.acknowledgePurchase(params.build()) {
                    Log.d("", "")
                }
            }
        }catch (ignore: Exception) {

        }
    }

    /**
     * Runs in the in-app query callback. Each purchased, unacknowledged issue is sent to the
     * download service with its token and then consumed.
     */
    private fun consumeSinglePurchases(purchaseList: List<Purchase>) {
        try {
            // A separate preferences file maps each product id to the JSON of the issue that was
            // being bought.
            val prefs = applicationContext.getSharedPreferences("com.evdarix.standalone.app.lefigaro.last_not_consume_issue_save", Context.MODE_PRIVATE)
            for (purchase in purchaseList) {
                // Pending purchases and purchases already acknowledged are skipped.
                if (!purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                    try {
                        if (purchase.skus != null && purchase.purchaseToken != null && purchase.purchaseToken.isNotEmpty()) {
                            for (productId in purchase.skus) {
                                if (productId != null && productId.isNotEmpty()) {
                                    val lastBoughtIssueJson: String? = prefs.getString(productId, null)
                                    // When no issue was saved for the id, nothing is sent, but the
                                    // purchase is still consumed below.
                                    if (lastBoughtIssueJson != null && lastBoughtIssueJson.isNotEmpty()) {
                                        val issue = Commons.GSON.fromJson(lastBoughtIssueJson, Issue::class.java)
                                        if (issue != null) {
                                            DownloadService.buyIssue(applicationContext, issue, purchase.purchaseToken)
                                        }

                                        // The entry is removed after handling, even when the JSON
                                        // parsed to null, so a later run does not send it again.
                                        prefs.edit().remove(productId).apply()
                                    }
                                }
                            }
                        }

                    }catch (e: Exception) {
                        // This inner catch makes sure that a failure while replaying the issue
                        // still reaches the consume call.
                        Utils.handleException(e)
                    }

                    // Consuming happens after the replay for each qualifying purchase, so the same
                    // issue product can be bought again. The result of the callback is ignored.
                    Commons.billingClient?.consumeAsync(ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken).build()) { _: BillingResult, _: String ->
                        Log.d("", "")
                    }
                }
            }
        }catch (e: Exception) {
            // Errors that escape the loop, such as reading the preferences file, stop the
            // processing of any remaining purchases.
            Utils.handleException(e)
        }
    }
}
