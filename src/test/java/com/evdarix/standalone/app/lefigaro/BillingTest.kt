package com.evdarix.standalone.app.lefigaro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.work.WorkManager
import app.reader.article.ReaderIssue.texts
import com.android.billingclient.api.*
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.User
import com.evdarix.standalone.app.lefigaro.data.model.helpers.PremiumSubscription
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.workers.AgoraSubscriptionWorker
import com.evdarix.standalone.app.lefigaro.data.workers.CheckSubscriptionWorker
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginCreateSubscriptionActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivityOnCreateClosure4x2
import com.evdarix.standalone.app.lefigaro.ui.activities.PremiumSubscribeActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils
import host.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicReference

/** Buying an issue and subscribing: the billing library finds no store here; only the test's own calls
 * (Play's purchase broadcast, a consume answer, a test-made store) report one, and the stub accepts only receipts the test declares paid. */
@RunWith(AppRunner::class)
class BillingTest {
    /**
     * The stub starts before every test, and state is reset on both sides, so a signed-in user or
     * a billing client never carries into the next test.
     */
    @Before fun up() = StubServer.start().let { reset() }
    @After fun down() = StubServer.stop().also { reset() }

    /** Signed out, no subscription, billing as the start left it (shared state outlives a test). */
    private fun reset() {
        Commons.user = null
        Commons.premiumLevelFromSubscription = 0
        Commons.canMakePurchase = false
        Commons.billingClient = null
    }

    private val settings get() = app.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)

    /** What the Play Store sends the billing library after a purchase flow (the library's own receiver hands it to the app). */
    private fun purchase(sku: String) = "{\"orderId\":\"GPA.1\",\"productId\":\"$sku\",\"purchaseToken\":\"token-$sku\",\"purchaseState\":0,\"autoRenewing\":true}"

    /**
     * Sends the broadcast that the billing library's receiver listens for. Without a sku, only the
     * response code travels, as for a failed flow. Idling the main looper lets the library and the
     * app react before the next assertion.
     */
    private fun playReports(code: Int, sku: String? = null) {
        val intent = Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", code)
        // The purchase data and its signature are always added together. The purchase token is
        // "token-" plus the sku, which is what acceptReceipt is later given.
        sku?.let { intent.putExtra("INAPP_PURCHASE_DATA", purchase(it)).putExtra("INAPP_DATA_SIGNATURE", "sig") }
        app.sendBroadcast(intent)
        ShadowLooper.idleMainLooper()
    }

    /** The services started so far (drained). */
    private fun services(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    /**
     * Takes the next activity started by this screen, or null when none was started since the last
     * call.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun buyIssueUnpaidThenReportedPurchase() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val issue = Commons.GSON.fromJson("{id:'1e507248-d9a2-4d5b-8b11-f7d0f8e6a856',parentId:'7c8e3c7f-717a-4d38-87a3-d26fc8b2768e',productId:'com.lefigaro.issue_figaro',status:0}", Issue::class.java)
        app.contentResolver.insert(KioskDatabaseContract.IssueEntry.CONTENT_URI, issue.contentValues)
        // Drains the services started by the main screen and the insert, so later checks see only
        // what the purchase causes.
        services()
        main.buyIssue(issue, "issue")
        // A failed flow shows the buy error on screen and opens no other activity.
        playReports(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        assertTrue(texts(main.window.decorView).contains(main.getString(R.string.magazine_buy_error)))
        assertNull(started(main))
        // A reported purchase is consumed first: with no store connected the consume fails, and nothing is bought.
        playReports(BillingClient.BillingResponseCode.OK, issue.productId)
        assertTrue(services().isEmpty())
        // The store answers the consume (the test's call), the kiosk server accepts the receipt: the issue is bought and downloaded.
        StubServer.acceptReceipt("token-" + issue.productId)
        // Stands in for the store's answer to the consume of this purchase.
        MainActivityOnCreateClosure4x2(main, AtomicReference(Purchase(purchase(issue.productId!!), "sig")))
            .onConsumeResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), "token")
        // Only the download intent that carries the issue is run here. runStarted stays off in the
        // wait, so no other queued service runs.
        Robolectric.buildService(DownloadService::class.java, services().single { it.hasExtra("issue") }).create().startCommand(0, 1)
        // Status 3 is the same status DownloadTest reaches once an issue is unpacked.
        await(runStarted = false) { KioskHost.status(issue.id!!) == 3 }
    }

    @Test
    fun subscribeShowsTwoPlansUnpaidThenReportedPurchase() {
        val subscribe = Robolectric.buildActivity(PremiumSubscribeActivity::class.java).setup().get()
        // Every plan in PremiumSubscription has its own card, and each card must be visible.
        for (plan in PremiumSubscription.values()) assertEquals(View.VISIBLE, subscribe.findViewById<View>(plan.cardId).visibility)
        subscribe.findViewById<View>(R.id.new_premium_extra_card_clickable).performClick()
        assertTrue(subscribe.findViewById<View>(PremiumSubscription.PREMIUM_PLUS.textId).isSelected)
        // With no store connected, subscribing changes nothing: no level, no saved token, no next
        // screen, and the page stays open.
        subscribe.findViewById<View>(R.id.new_premium_subscribe).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(started(subscribe))
        assertEquals(0, Commons.premiumLevelFromSubscription)
        assertNull(settings.getString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", null))
        assertFalse(subscribe.isFinishing)

        // Play's report alone sets the level, before any server answer: 3 for PREMIUM_PLUS here,
        // and 2 for PREMIUM below.
        playReports(BillingClient.BillingResponseCode.OK, PremiumSubscription.PREMIUM_PLUS.subscriptionId)
        assertEquals(3, Commons.premiumLevelFromSubscription)
        // The receipt leaves as a started service with subscription_id. The purchase token sits
        // under the "recipe" extra.
        val send = services().single { it.hasExtra("subscription_id") }
        assertEquals("token-" + PremiumSubscription.PREMIUM_PLUS.subscriptionId, send.getStringExtra("recipe"))
        // While signed out, the buyer is sent on to the account screen and this page closes.
        assertEquals(LoginCreateSubscriptionActivity::class.java.name, started(subscribe))
        assertTrue(subscribe.isFinishing)
        // The kiosk server accepts the receipt (the test's call): the device's account has the rights, and a paid issue downloads.
        val paid = Commons.GSON.fromJson("{id:'1e507248-d9a2-4d5b-8b11-f7d0f8e6a856',parentId:'7c8e3c7f-717a-4d38-87a3-d26fc8b2768e',status:0}", Issue::class.java)
        app.contentResolver.insert(KioskDatabaseContract.IssueEntry.CONTENT_URI, paid.contentValues)
        StubServer.acceptReceipt(send.getStringExtra("recipe")!!)
        Commons.deviceId = "device-1"
        Robolectric.buildService(DownloadService::class.java, send).create().startCommand(0, 1)
        // Once the receipt is accepted, the paid issue reaches status 1, and only then is its PDF
        // fetched.
        await { KioskHost.status(paid.id!!) == 1 }
        DownloadService.downloadPdf(app, paid.id)
        await { KioskHost.status(paid.id!!) == 3 }
        // Signed in: the subscription goes to the account instead.
        Commons.user = Commons.GSON.fromJson("{id:'1',email:'reader@news.example'}", User::class.java)
        // A fresh page is built so that a live subscribe activity receives the report.
        val again = Robolectric.buildActivity(PremiumSubscribeActivity::class.java).setup().get()
        playReports(BillingClient.BillingResponseCode.OK, PremiumSubscription.PREMIUM.subscriptionId)
        assertEquals(2, Commons.premiumLevelFromSubscription)
        // While signed in, no account screen opens. Instead, work tagged with
        // AgoraSubscriptionWorker's class name is queued.
        assertNull(started(again))
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(AgoraSubscriptionWorker::class.java.name).get().isNotEmpty())
    }

    /** The store as the test sets it up: connected, holding the given subscriptions, answering nothing else. */
    private class Store(val subscriptions: List<Purchase>) : BillingClient() {
        /**
         * Every answer is OK. Listeners that are not answered are left waiting, so consumes, SKU
         * queries and connections never complete.
         */
        private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        /**
         * Only subscription queries return purchases; in-app queries always get an empty list.
         */
        override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = l.onQueryPurchasesResponse(ok, if (type == SkuType.SUBS) subscriptions else listOf())
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = l.onAcknowledgePurchaseResponse(ok)
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun isReady() = true
        override fun isFeatureSupported(feature: String) = ok
        override fun launchBillingFlow(a: Activity, p: BillingFlowParams) = ok
        override fun queryPurchases(type: String) = Purchase.PurchasesResult(ok, null)
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) {}
        override fun endConnection() {}
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
        override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) {}
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {}
        override fun startConnection(l: BillingClientStateListener) {}
    }

    @Test
    fun subscriptionCheckSetsTheLevelFromTheStoresSubscriptions() {
        // Purchases are allowed and the level is first set to 2, so a drop to 0 shows that the
        // check read the empty store.
        Commons.canMakePurchase = true
        Commons.premiumLevelFromSubscription = 2
        Commons.billingClient = Store(listOf())
        CheckSubscriptionWorker.scheduleWork()
        // runStarted stays false so that started services stay queued for services() to inspect.
        await(runStarted = false) { Commons.premiumLevelFromSubscription == 0 }
        await(runStarted = false) { services().any { it.component?.className == OtherService::class.java.name } }
        assertFalse(Utils.isPremium())
        // A purchase under an old PREMIUM_PLUS subscription id still gives level 3, and it is sent
        // under that old id.
        Commons.billingClient = Store(listOf(Purchase(purchase(PremiumSubscription.PREMIUM_PLUS.oldSubscriptions[0]), "sig")))
        CheckSubscriptionWorker.scheduleWork()
        await(runStarted = false) { Commons.premiumLevelFromSubscription == 3 }
        await(runStarted = false) { services().any { it.getStringExtra("subscription_id") == PremiumSubscription.PREMIUM_PLUS.oldSubscriptions[0] } }
    }
}
