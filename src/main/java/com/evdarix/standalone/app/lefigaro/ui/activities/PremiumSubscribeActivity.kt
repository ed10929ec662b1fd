package com.evdarix.standalone.app.lefigaro.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.google.android.material.card.MaterialCardView
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.helpers.PremiumSubscription
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.data.workers.AgoraSubscriptionWorker
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SettingsContentObserver
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SnackHost
import com.evdarix.standalone.app.lefigaro.utils.ActivityHelper
import com.evdarix.standalone.app.lefigaro.utils.Utils

class PremiumSubscribeActivity : AppCompatActivity() ,View.OnClickListener, DialogInterface.OnDismissListener, SnackHost {
    // Instance fields
    private var currentSelection: PremiumSubscription = PremiumSubscription.PREMIUM
    // default value for initial selection is PREMIUM level subscription.
    private var initialSelection: Int = PremiumSubscription.PREMIUM.id
    // location where we came from to subscribe.
    private var location: String = DEFAULT_LOCATION
    // Billing Client from google: used for purchase.
    private var billingClient: BillingClient? = null
    // flag allowing or not to make the purchase. If there's no issue with
    // the BILLING CLIENT, then it is allowed to make a purchase.
    private var canMakePurchase: Boolean = false

    private var issue: Issue? = null

    private var observer: SettingsContentObserver? = null

    private val bundle: Bundle = Bundle()

    private var feedbackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // on receive -> handle login & subscription info updates
        override fun onReceive(context: Context, intent: Intent) {
            intent.let {
                when (it.action) {
                    "figaro.action.LOGIN" -> {
                        // close the screen once the user is premium
                        if (Utils.isPremium()) {
                            finish()
                        }
                    }

                    "figaro.action.SUBSCRIPTION_INFO_GOT" -> {
                        setPrices()
                        onCardSelected(currentSelection)
                    }
                }
            }
        }
    }

    /**
     * Method launching activity and setData from intent if bundle == null, during onCreate
     * lifecycle
     */
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_subscribe)

        // Case of first call (as no data saved)
        if(savedInstanceState == null){
            // Fill extra values from intent
            onNewIntent(intent)
        } else {
            // Fill value from saved instance state
            getData(savedInstanceState)
        }

        findViewById<View>(R.id.new_premium_close).setOnClickListener(this)
        findViewById<View>(R.id.new_premium_subscribe).setOnClickListener(this)
        findViewById<View>(R.id.new_premium_login).setOnClickListener(this)
        findViewById<View>(R.id.new_premium_plus_card_clickable).setOnClickListener(this)
        findViewById<View>(R.id.new_premium_extra_card_clickable).setOnClickListener(this)
        // Sets the appropriate UI depending on layout/platform.
        initialSelection()
        // Fill the price texts
        setPrices()

        // billing client handling the purchase updates
        billingClient = BillingClient.newBuilder(this)
            .setListener(object : PurchasesUpdatedListener{
                override fun onPurchasesUpdated(
                    billingResult: BillingResult, purchases: MutableList<Purchase>?
                ) {
                    // cancellation path
                    if (billingResult != null &&
                        billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED
                    ) {
                        // track cancellation event
                        Stats.logActionEvent(this@PremiumSubscribeActivity, "SubscribeFailure", this@PremiumSubscribeActivity.bundle)
                    }

                    // success path
                    else if (billingResult != null &&
                        billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        purchases != null) {
                        // get the subscription
                        var purchase: Purchase? = null
                        for (p: Purchase? in purchases) {
                            if (p != null && p.skus.isNotEmpty() && !p.skus[0].isNullOrEmpty() &&
                                p.skus[0] == currentSelection.subscriptionId) {
                                purchase = p
                                break
                            }
                        }
                        if (purchase != null) {
                            // get skudetails for the bundle
                            val skuDetails: SkuDetails? = Commons.subscriptionSkuDetails[purchase.skus[0]]
                            // fill the purchase event bundle
                            bundle.putString("transaction_id", purchase.orderId)
                            bundle.putString("currency", skuDetails?.priceCurrencyCode)
                            val price: Double = (skuDetails?.priceAmountMicros ?: 0L) / 1e6
                            bundle.putDouble("value", price)

                            val itemBundle: Bundle = Bundle()
                            itemBundle.putString("item_id", purchase.skus[0])
                            itemBundle.putString ("item_name", purchase.skus[0])
                            itemBundle.putDouble ("price", price)
                            bundle.putParcelableArray("items", arrayOf(itemBundle))

                            // send purchase event
                            Stats.logActionEventWithoutFormattingBundle(this@PremiumSubscribeActivity,
                                                                        "purchase", bundle)

                            // send to adjust
                            Adjust.trackEvent(AdjustEvent("td0ojf"))
                            Utils.sendAdjustSubscription(purchase)

                            // set the premium level
                            Commons.premiumLevelFromSubscription =
                                if (PremiumSubscription.PREMIUM_PLUS.isThisSubscription(purchase.skus[0])) 3
                                else 2

                            Commons.premiumSubscriptionAutoRenew = purchase.isAutoRenewing
                            // save the subscription on disk
                            val prefs: SharedPreferences = getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Activity.MODE_PRIVATE)

                            if (!TextUtils.isEmpty(purchase.purchaseToken)) {
                                prefs.edit()
                                    .putString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", purchase.purchaseToken)
                                    .putInt("com.evdarix.standalone.app.lefigaro.settings.premium_level_subscription", Commons.premiumLevelFromSubscription)
                                    .putBoolean("com.evdarix.standalone.app.lefigaro.settings.premium_subscription_auto_renew", Commons.premiumSubscriptionAutoRenew)
                                    .putString("com.evdarix.standalone.app.lefigaro.settings.subscription_id", purchase.skus[0])
                                    .putString("com.evdarix.standalone.app.lefigaro.settings.subscription_location", location)
                                    .apply()

                                // Notify to update the UI
                                contentResolver.notifyChange(KioskDatabaseContract.IssueEntry.CONTENT_URI, null)

                                // decide to call agora if user is logged in or not.
                                DownloadService.sendSubscription(this@PremiumSubscribeActivity, purchase.purchaseToken, purchase.skus[0])
                                if (Commons.user != null) {
                                    AgoraSubscriptionWorker.scheduleWork()
                                } else {
                                    ActivityHelper.openLoginCreateSubscriptionActivity(this@PremiumSubscribeActivity, location)
                                }

                                Stats.setGlobalProperties(this@PremiumSubscribeActivity)

                                Utils.setPremiumAtAnyMoment(applicationContext)

                                OtherService.subscribeToAllPushes(applicationContext)
                                // acknowledge purchase
                                if (!purchase.isAcknowledged) {
                                    val acknowledgePurchaseParams : AcknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.purchaseToken)
                                            .build()
                                    billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {
                                        Log.d("", "")
                                    }
                                }
                                finish()
                            }
                        }

                    }
                }
            })
            .enablePendingPurchases()
            .build()

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    canMakePurchase = true
                }
            }
            override fun onBillingServiceDisconnected() {
                canMakePurchase = false
            }
        })

    }

    /**
     * Fill the price text fields from the subscription SKU details.
     */
    private fun setPrices() {
        findViewById<TextView>(R.id.new_premium_title).text =
            getString(R.string.new_premium_title_new, getPrice(PremiumSubscription.PREMIUM.subscriptionId, true))

        findViewById<TextView>(R.id.premium_price).text = getPrice(PremiumSubscription.PREMIUM.subscriptionId, false)
        findViewById<TextView>(R.id.premium_plus_price).text = getPrice(PremiumSubscription.PREMIUM_PLUS.subscriptionId, false)
    }

    /**
     * End the google billing client connection
     */
    override fun onDestroy() {
        billingClient?.endConnection()
        billingClient = null

        super.onDestroy()
    }


    /**
     * Get resources to fill them in the context and use them locally.
     * @param intent Intent that actually runs this activity
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        location = intent?.getStringExtra("location") ?: DEFAULT_LOCATION
        initialSelection =
            intent?.getIntExtra("selection", Commons.configuration.defaultSubscriptionPlan) ?: Commons.configuration.defaultSubscriptionPlan

        val issueStr: String? =
            intent?.getStringExtra("issue")
        issueStr?.let { issue = Commons.GSON.fromJson(it, Issue::class.java) }
    }

    /**
     * Fill values from the bundle
     */
    private fun getData(savedInstanceState: Bundle?) {
        location = savedInstanceState?.getString(
            "location", DEFAULT_LOCATION) ?: DEFAULT_LOCATION
        initialSelection = savedInstanceState?.getInt(
            "selection", Commons.configuration.defaultSubscriptionPlan) ?: Commons.configuration.defaultSubscriptionPlan
        savedInstanceState?.getString("issue")?.let {
            issue = Commons.GSON.fromJson(it, Issue::class.java)
        }
    }

    /**
     * Method called right before the view is being shown to the user.
     * Registers the receiver and logs the screen view.
     */
    override fun onStart() {
        super.onStart()
        observer = Utils.defineOrientationAndSetListener (this)

        val filter: IntentFilter = IntentFilter()

        filter.addAction("figaro.action.LOGIN")
        filter.addAction("figaro.action.SUBSCRIPTION_INFO_GOT")

        LocalBroadcastManager.getInstance(this).registerReceiver(feedbackReceiver, filter)

        enableImmersiveMode()

        setMargins ()

        val bundle: Bundle = Bundle()
        bundle.putString("location", location)
        Stats.logScreenEvent(this, "PremiumSubscribeView", bundle)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setMargins ()
    }

    /**
     * Stop the feedback pipe
     */
    override fun onStop() {
        super.onStop()

        Utils.unRegisterListener (this, observer)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackReceiver)
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        enableImmersiveMode()
    }

    /**
     * Trigger click actions for button clicks.
     */
    @SuppressLint("NewApi", "NonConstantResourceId")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.new_premium_close -> {
                onBackPressed()
            }
            R.id.new_premium_subscribe -> {
                handleSubscriptionFlow()
            }
            R.id.new_premium_login -> {
                ActivityHelper.openLoginWebViewActivity(this, false,
                    "premiumSubscribe")
            }
            R.id.new_premium_plus_card_clickable -> {
                onCardSelected(PremiumSubscription.PREMIUM)
            }
            R.id.new_premium_extra_card_clickable -> {
                onCardSelected(PremiumSubscription.PREMIUM_PLUS)
            }
        }
    }

    /**
     * Handle the subscription flow
     */
    private fun handleSubscriptionFlow() {
        if (billingClient != null && canMakePurchase) {
            bundle.clear()
            issue?.let { bundle.putAll(it.statBundle) }
            bundle.putString("location", location)
            bundle.putString("offer", currentSelection.subscriptionId)

            Stats.logActionEvent(this, "AttemptSubscription", bundle)
            Adjust.trackEvent(AdjustEvent("e4062v"))

            if (Commons.subscriptionSkuDetails[currentSelection.subscriptionId] != null) {
                billingClient?.launchBillingFlow(this,
                    BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(Commons.subscriptionSkuDetails[currentSelection.subscriptionId]!!)
                        .build()
                )
            }
        }
    }

    /**
     * Re-enables immersive mode when a dialog is dismissed.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        enableImmersiveMode()
    }


    /**
     * this function performs its initial selection of the buttons in order to setup the activity
     * in a proper default state.
     */
    private fun initialSelection(){
        // Select the appropriate card, or keep the current one if none matches
        var selected = false
        for (premiumSubscription in PremiumSubscription.values()) {
            if (premiumSubscription.id == initialSelection) {
                onCardSelected(premiumSubscription)
                selected = true
                break
            }
        }
        if (!selected) {
            onCardSelected(currentSelection)
        }

        if (!resources.getBoolean(R.bool.is_tablet)) {
            // Return since filling the strings in the cards is only done for the tablet version.
            return
        }

        // Fill the strings in the cards
        val inflater: LayoutInflater = LayoutInflater.from(this)
        for (premiumSubscription in PremiumSubscription.values()) {
            val itemsLayout: ViewGroup = findViewById(premiumSubscription.tabletItemsId)
            // Clear previous views
            itemsLayout.removeAllViews()
            // Inflate new texts
            for ((idx: Int, bodyItem: String) in resources.getStringArray(currentSelection.arrayTextId).withIndex()) {
                if (idx >= premiumSubscription.itemsEnabled) {
                    // We don't want to display this item
                    break
                }
                val view: View = inflater.inflate(R.layout.view_new_premium_feature, itemsLayout, false)
                (view.findViewById<View>(R.id.new_premium_feature_text) as TextView).text = bodyItem
                itemsLayout.addView(view)
            }
        }
    }


    /**
     * this function is used when the user selects a card, it updates the appearance of the screen
     * such that it dynamically modifies the contents of the screen so that the user can easily
     * distinguish the current selected plan.
     *
     * @param premiumSubscription passed value allowing us to know which row of icons to be highlighted
     * and to access the appropriate strings to display depending on the layout/plankind.
     */
    private fun onCardSelected(premiumSubscription: PremiumSubscription) {
        // Change the selection
        currentSelection = premiumSubscription

        if (!resources.getBoolean(R.bool.is_tablet)) {
            // Fill and populate the feature list: this is launched only in the case of a
            // phone/mobile device and not for the tablet versions.
            val itemsLayout: ViewGroup = findViewById(R.id.new_premium_feature_items)
            val inflater: LayoutInflater = LayoutInflater.from(this)
            // Clear existing views
            itemsLayout.removeAllViews()
            // Inflate new views with strings
            for ((idx, bodyItem: String) in resources.getStringArray(currentSelection.arrayTextId)
                .withIndex()) {
                val view: View = inflater.inflate(R.layout.view_new_premium_feature, itemsLayout, false)
                (view.findViewById<View>(R.id.new_premium_feature_text) as TextView).text = bodyItem

                view.findViewById<View>(R.id.new_premium_feature_text).isEnabled = idx < currentSelection.itemsEnabled
                view.findViewById<View>(R.id.new_premium_feature_gfx).isEnabled = idx < currentSelection.itemsEnabled

                // Add the view
                itemsLayout.addView(view)
            }
        }


        // Update the subscribe button text with the prices of the selection,
        // then highlight the selected card.

        val subscribeText: TextView = findViewById(R.id.new_premium_subscribe)
        subscribeText.text = getString(R.string.new_premium_subscribe_new,
                                            getPrice(currentSelection.subscriptionId, true),
                                            getPrice(currentSelection.subscriptionId, false))

        for (premiumSubscription in PremiumSubscription.values()) {
            // The color depends on whether this premiumSubscription is the selected one or not
            findViewById<View>(premiumSubscription.textId).isSelected = premiumSubscription == currentSelection
            // Set stroke color of the card
            findViewById<MaterialCardView>(premiumSubscription.cardId).apply {
                setStrokeColor(Utils.getColor(
                    this@PremiumSubscribeActivity.resources,
                    if (premiumSubscription == currentSelection) {
                        R.color.new_premium_selected_stroke
                    } else {
                        R.color.new_premium_not_selected_stroke
                    }
                ))
            }
        }
    }

    /**
     * Enables system UX immersive mode
     */
    @Suppress("Deprecation")
    private fun enableImmersiveMode() {
        // To put the app in full screen mode
        if (Utils.hasKitKat()) {
            val decorView: View = window.decorView
            val uiOptions: Int =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
    }

    private fun setMargins () {
        if (resources.getBoolean(R.bool.is_tablet)) {
            val margin: Int = if (Utils.isLandscapeOrientation(this)) {
                (Utils.getScreenWidth(this) - Utils.getScreenHeight(this)) / 2
            } else {
                0
            }
            val views: List<View?> = Utils.getViewsByTag(findViewById<View>(R.id.main_view) as ViewGroup,
                                                            getString(R.string.settings_margin_view))
            for (view: View? in views) {
                (view?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = margin
                (view.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = margin
            }
        }
    }

    override fun showSnack(text: String) {
        Utils.showSnackBar(findViewById(R.id.main_view), text)
    }

    companion object {
        // Default location: where we are if not given in the intent or in the saved state bundle
        const val DEFAULT_LOCATION: String = "Other"

        // euro currency code, displayed as the euro sign
        private const val EURO_SYMBOL: String = "EUR"

        fun getPrice(subscriptionId: String, isTrial: Boolean, multi: Int = 1): String {
            val skuDetails: SkuDetails? = Commons.subscriptionSkuDetails[subscriptionId]
            return if (skuDetails != null) {
                val price: Long = if (isTrial) skuDetails.introductoryPriceAmountMicros else skuDetails.priceAmountMicros
                var currencyCode = skuDetails.priceCurrencyCode
                if (currencyCode == EURO_SYMBOL) currencyCode = "\u20ac"
                String.format("%.2f " + currencyCode, (price.toFloat() / 1000000 * multi))
            }
            else ""
        }
    }
}
