/*
 * Hosts the app's main screen: a bottom bar that swaps fragments in one container, deep-link and
 * push-intent routing, and Google Play Billing purchases of single issues. onCreate pushes the
 * home fragment under MAIN_FRAGMENT, parses the launch intent through onNewIntent into openIssueId
 * or openParentId, and then opens the matching fragment. buyIssue records lastIssue and
 * lastLocation and launches the billing flow, and the purchase listener built in onCreate reads
 * them back to consume the matching purchase or log a failure. onStart and onStop pair the
 * registration of a local login receiver, which can show a one-time premium welcome dialog.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.InAppMessageResult
import com.android.billingclient.api.showInAppMessages
import com.android.billingclient.api.Purchase
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.Kiosk
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.data.workers.CheckSubscriptionWorker
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.BaseOrientationActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SnackHost
import com.evdarix.standalone.app.lefigaro.ui.dialogs.WelcomePremiumDialog
import com.evdarix.standalone.app.lefigaro.ui.fragments.HomePageFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.MagazinesFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.MagazinesListFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.MyEditionsFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.SingleIssueFragment
import com.evdarix.standalone.app.lefigaro.ui.fragments.settings.NewSettingsFragment
import com.evdarix.standalone.app.lefigaro.utils.ActivityHelper
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.roughike.bottombar.BottomBar
import java.util.concurrent.atomic.AtomicReference

class MainActivity : BaseOrientationActivity(), SnackHost {
    /**
     * Created and connected in onCreate, then shared by buyIssue, checkFoPaymentErrors and the
     * consume call in the purchase listener.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set to true only once billing setup reports OK and reset on disconnection; buyIssue launches
     * nothing while it is false.
     */
    private var canMakePurchase = false
    /**
     * Written by buyIssue before any checks, so it holds the last issue the user tried to buy even
     * if no flow was launched; the purchase listener ignores every callback while it is null.
     */
    var lastIssue: Issue? = null
    var lastLocation: String? = null
    /**
     * Filled by onNewIntent and read once in onCreate, which clears it after opening the issue.
     */
    private var openIssueId: String? = null
    private var openParentId: String? = null
    /**
     * Stays at -1 until setCurrentTabId is called; onBackPressed returns to the home tab only when
     * it differs from -1.
     */
    private var currentTabId: Int = -1
    private val feedbackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra reads as 0, so only an explicit value of 2 triggers the dialog
            // check.
            val feedback: Int? = intent?.getIntExtra(Intent.EXTRA_TEXT, 0)
            if (feedback != null && feedback == 2) {
                checkAndPossiblyShowWelcomeDialog()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry of grantResults is checked, and an empty array, as delivered when
        // the request is interrupted, sends nothing.
        if (requestCode == 12810) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.sendBroadcast(this, "figaro.action.PUSH_ENABLED")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on first creation: after recreation the fragment manager restores the back stack
        // itself and the launch intent is not parsed again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, HomePageFragment.newInstance())
                .addToBackStack(MAIN_FRAGMENT).commitAllowingStateLoss()
            // Must run before the openIssueId and openParentId checks below, since it is what
            // fills them from the launching intent.
            onNewIntent(intent)
        }
        // The false argument keeps the listener from firing for the initially selected tab, so no
        // fragment is pushed on top of the home page at startup.
        findViewById<BottomBar>(R.id.bottom_navigation).setOnTabSelectListener({ tabId ->
            handleTabSelection(tabId)
        }, false)
        findViewById<BottomBar>(R.id.bottom_navigation).setOnTabReselectListener { tabId ->
            handleTabSelection(tabId)
        }

        // Clears the restore flag before every tab change and returns false, which lets the change
        // go ahead, so handleTabSelection does not skip a selection the user made.
        findViewById<BottomBar>(R.id.bottom_navigation).setTabSelectionInterceptor { oldTabId, newTabId ->
            findViewById<BottomBar>(R.id.bottom_navigation).setRestore()
            false
        }

        // An issue id takes precedence over a parent id; both are cleared after use so they are
        // not opened a second time.
        if (!TextUtils.isEmpty(openIssueId) && openIssueId!!.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.container,
                SingleIssueFragment.newInstance(openIssueId!!)
            ).addToBackStack(null)
                .commitAllowingStateLoss()
            openIssueId = null
        } else if (!TextUtils.isEmpty(openParentId) && openParentId!!.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.container,
                MagazinesFragment.newInstance(openParentId!!)
            ).addToBackStack(null)
                .commitAllowingStateLoss()
            openParentId = null
        }

        // Runs after every billing flow; responses are handled only while lastIssue is set by
        // buyIssue.
        billingClient = BillingClient.newBuilder(this).setListener { billingResult, purchases ->
            if (lastIssue != null) {
                if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null) {
                        if (lastIssue != null) {
                            try {
                                // The issue is saved as JSON under its product id before the
                                // purchase is consumed, so it survives if the app stops before the
                                // consume callback runs.
                                getSharedPreferences(
                                    "com.evdarix.standalone.app.lefigaro.last_not_consume_issue_save",
                                    MODE_PRIVATE
                                ).edit()
                                    .putString(lastIssue!!.productId, Commons.GSON.toJson(lastIssue))
                                    .apply()
                            } catch (e: Exception) {
                                Utils.handleException(e)
                            }
                        }
                        // Serves as a mutable holder for the matched purchase that is handed to
                        // the consume listener.
                        val purchaseRef = AtomicReference<Purchase?>()
                        // Picks the first purchase whose first SKU equals lastIssue's product id;
                        // null purchases, purchases without SKUs and empty first SKUs are skipped,
                        // and any later SKUs are never compared.
                        for (item in purchases) {
                            if (item == null) {
                                continue
                            }
                            if (item.skus.isEmpty()) {
                                continue
                            }
                            if (item.skus[0] == null || item.skus[0].length <= 0) {
                                continue
                            }
                            if (item.skus[0] == lastIssue!!.productId) {
                                purchaseRef.set(item)
                                break
                            }
                        }
                        if (purchaseRef.get() != null && billingClient != null) {
                            // The consume result goes to MainActivityOnCreateClosure4x2, which
                            // receives this activity and the purchase reference.
                            billingClient!!.consumeAsync(
                                ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseRef.get()!!.purchaseToken).build(),
                                MainActivityOnCreateClosure4x2(this, purchaseRef)
                            )
                        }
                    }
                } else {
                    // Any response code other than OK, including a user cancellation, takes this
                    // path; an OK response with a null purchase list does nothing.
                    val bundle = lastIssue!!.statBundle
                    bundle.putString("location", lastLocation)
                    Stats.logActionEvent(this, "BuyEditionFailure", bundle)

                    showSnack(getString(R.string.magazine_buy_error))
                }
            }
        }.enablePendingPurchases().build()
        // Purchases are possible only once this setup reports OK, and the in-app message check is
        // started from here because it needs a ready client.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    canMakePurchase = true
                    checkFoPaymentErrors()
                }
            }

            override fun onBillingServiceDisconnected() {
                canMakePurchase = false
            }
        })
        Utils.handleAppConsentOnStart()
        Utils.handlePushPopUp(findViewById<View>(R.id.push_info_pop_up_background), this)
        if (Utils.shouldShowNotificationPopUpOnStart(this)) {
            Utils.showPushPopUp(findViewById<View>(R.id.push_info_pop_up_background))
        }
    }

    private fun checkFoPaymentErrors() {
        val params = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(2)
            .build()
        // Only a subscription status update schedules CheckSubscriptionWorker; every other result
        // is ignored.
        val inAppMsgResponseListener = InAppMessageResponseListener { billingResult ->
            if (billingResult.responseCode == InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED)
                CheckSubscriptionWorker.scheduleWork()
        }
        billingClient?.showInAppMessages(this, params, inAppMsgResponseListener)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Every data URI is reported to Adjust, whichever branch below then handles it.
            if (intent.data != null) Adjust.getDefaultInstance()
                .appWillOpenUrl(intent.data)
            if (intent.data != null && intent.data.toString()
                    .startsWith("figarokiosk://")
            ) {
                val tmp = try {
                    intent.data?.buildUpon()?.clearQuery()?.build()?.toString()
                } catch (e: Exception) {
                    null
                }?.removePrefix("figarokiosk://")
                val splitIntent = tmp?.split("/")

                if (splitIntent == null || splitIntent.size != 1) return
                if (splitIntent[0] == "landing-page") {
                    // Premium users opening the landing-page link get no screen from this branch.
                    if (Utils.isPremium().not())
                        ActivityHelper.openPremiumSubscribeActivity(
                            this,
                            null,
                            "deeplink",
                            Commons.configuration.defaultSubscriptionPlan
                        )
                } else if (splitIntent[0].isNotEmpty()) {
                    // Matches the segment against each magazine's oldDeeplink; the first match
                    // wins, and no match leaves openParentId unchanged.
                    for (magazine in Commons.MY_MAGAZINES) if (magazine.oldDeeplink == splitIntent[0]) {
                        openParentId = magazine.evdarixId
                        break
                    }
                }

            } else if (intent.extras != null && intent.getStringExtra("issue_id") != null && intent.getStringExtra(
                    "issue_id"
                )!!.isNotEmpty()
            ) {
                // Requires a non-null, non-empty issue_id extra; the push handling below applies
                // only when is_from_push is true.
                openIssueId = intent.getStringExtra("issue_id")
                // The OpenPush event is logged only when id, source, format and title are all
                // non-empty, while hour and date are added even if absent.
                if (intent.getBooleanExtra("is_from_push", false)) {
                    // stats for push
                    if (!TextUtils.isEmpty(intent.getStringExtra("push_id")) && !TextUtils.isEmpty(
                            intent.getStringExtra("push_source")
                        ) && !TextUtils.isEmpty(intent.getStringExtra("push_format")) && !TextUtils.isEmpty(
                            intent.getStringExtra("push_title")
                        )
                    ) {
                        val bundle = Bundle()
                        bundle.putString(
                            "pushId",
                            intent.getStringExtra("push_id")
                        )
                        bundle.putString(
                            "pushSource",
                            intent.getStringExtra("push_source")
                        )
                        bundle.putString(
                            "pushFormat",
                            intent.getStringExtra("push_format")
                        )
                        bundle.putString(
                            "pushTitle",
                            intent.getStringExtra("push_title")
                        )
                        bundle.putString(
                            "pushHour",
                            intent.getStringExtra("push_hour")
                        )
                        bundle.putString(
                            "pushDate",
                            intent.getStringExtra("push_date")
                        )
                        bundle.putString("value", intent.getStringExtra("issue_id"))
                        Stats.logActionEvent(this, "OpenPush", bundle)
                    }
                    // preload parent catalog
                    if (!TextUtils.isEmpty(intent.getStringExtra("parent_id"))) {
                        // Starts a catalog download for the parent before the issue screen opens,
                        // and only when a parent_id extra is present.
                        DownloadService.downloadCatalog(
                            this,
                            24,
                            intent.getStringExtra(
                                "parent_id"
                            ), null, null
                        )
                    }
                }
            } else if (intent.data != null && intent.dataString != null) {
                // deep link to catalog
                val dataString = intent.dataString
                // Takes everything after the first occurrence of the catalog_deeplink string, so
                // for a data string that continues after it with "abc//7/" the split gives [abc,
                // "", 7, ""], the empty parts are removed, and "abc" is matched against
                // newDeeplink.
                if (dataString?.contains(this.getString(R.string.catalog_deeplink)) == true) {
                    val splitIntent = dataString.substring(
                        dataString.indexOf(this.getString(R.string.catalog_deeplink))
                                + this.getString(R.string.catalog_deeplink).length
                    )
                    val listIntentParams = ArrayList<String?>()
                    listIntentParams.addAll(splitIntent.split("/"))
                    listIntentParams.removeAll(listOf("", null))
                    if (listIntentParams.isNotEmpty()) {
                        for (magazine in Commons.MY_MAGAZINES) if (listIntentParams[0] == magazine.newDeeplink) {
                            openParentId = magazine.evdarixId
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a user who turned premium while the activity was stopped still
        // sees the dialog once.
        checkAndPossiblyShowWelcomeDialog()
        val filter = IntentFilter()
        filter.addAction("figaro.action.LOGIN")
        // Registered in onStart and unregistered in onStop, so login broadcasts are received only
        // while the activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(feedbackReceiver, filter)
        OtherService.removeOldItems(this)
        (application as Kiosk).fetchRemoteConfig()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackReceiver)
    }

    override fun onBackPressed() {
        when {
            // A back stack of one entry means only the home fragment added in onCreate is left, so
            // the activity finishes.
            supportFragmentManager.backStackEntryCount == 1 -> finish()
            // Clicking the home tab pops back to the MAIN_FRAGMENT entry through
            // handleTabSelection instead of stepping back one fragment.
            currentTabId != -1 -> findViewById<BottomBar>(R.id.bottom_navigation).getTabWithId(R.id.bottom_bar_home).callOnClick()
            else -> super.onBackPressed()
        }
    }

    fun setCurrentTabId(newCurrentTabId: Int) {
        currentTabId = newCurrentTabId
    }

    /**
     * Despite its name, the argument is passed to getTabWithId as a tab id, and the click goes
     * through the usual tab listeners.
     */
    fun setCurrentTab(index: Int) {
        findViewById<BottomBar>(R.id.bottom_navigation).getTabWithId(index).callOnClick()
    }

    fun buyIssue(issue: Issue, sourceView: String) {
        lastIssue = issue
        lastLocation = sourceView
        // Launches the flow only when the client exists, setup has succeeded, the product id is
        // non-empty and its SKU details are cached; otherwise the call does nothing beyond storing
        // lastIssue and lastLocation.
        if (billingClient != null && canMakePurchase && !TextUtils.isEmpty(lastIssue!!.productId) && Commons.productSkuDetails[lastIssue!!.productId] != null) {
            val bundle = lastIssue!!.statBundle
            bundle.putString("location", sourceView)
            Stats.logActionEvent(this, "AttemptBuyEdition", bundle)
            Adjust.trackEvent(AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"))
            val updateParams: BillingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(Commons.productSkuDetails[lastIssue!!.productId]!!)
                    .build()
            // The outcome arrives in the purchase listener built in onCreate, not in this method.
            billingClient?.launchBillingFlow(this, updateParams)
        }
    }

    override fun showSnack(text: String) {
        Utils.showSnackBar(findViewById<View>(R.id.container_host), text)
    }

    private fun checkAndPossiblyShowWelcomeDialog() {
        val user = Commons.user
        // Requires a user whose premiumLevel is above 1 and for whom the stored flag is still
        // false, so the dialog appears at most once per install.
        if (user != null && user.premiumLevel > 1 && !getSharedPreferences(
                "com.evdarix.standalone.app.lefigaro.settings",
                MODE_PRIVATE
            ).getBoolean("com.evdarix.standalone.app.lefigaro.settings.premium_welcome_shown", false)
        ) {
            // The flag is written with the synchronous commit before the dialog is shown, so a
            // second call from the login receiver reads it and does not show the dialog again.
            getSharedPreferences(
                "com.evdarix.standalone.app.lefigaro.settings",
                MODE_PRIVATE
            ).edit().putBoolean("com.evdarix.standalone.app.lefigaro.settings.premium_welcome_shown", true).commit()
            WelcomePremiumDialog.newInstance().show(supportFragmentManager, "WelcomePremiumDialog")
        }
    }

    private fun handleTabSelection(tabId: Int) {
        // While the bar reports that it is coming from restored state, the selection is ignored
        // and the flag is cleared, so a restore does not push a duplicate fragment.
        if (!findViewById<BottomBar>(R.id.bottom_navigation).isRestore()) {
            var fragment: Fragment? = null
            when (tabId) {
                R.id.bottom_bar_home -> {
                    // Flag 0 pops down to the MAIN_FRAGMENT entry but keeps it, leaving the home
                    // page showing.
                    supportFragmentManager.popBackStackImmediate(
                        MAIN_FRAGMENT, 0
                    )
                }
                R.id.bottom_bar_library -> {
                    fragment = MyEditionsFragment.newInstance()
                }
                R.id.bottom_bar_menu -> {
                    fragment = MagazinesListFragment.newInstance()
                }
                R.id.bottom_bar_setting -> {
                    fragment = NewSettingsFragment.newInstance()
                }
            }
            // The home tab leaves fragment null and replaces nothing; the other tabs each add a
            // back-stack entry, and only settings gets a name.
            if (fragment != null) {
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
                    .addToBackStack(if (tabId == R.id.bottom_bar_setting) SETTINGS_FRAGMENT else null)
                    .commitAllowingStateLoss()
            }
        } else {
            findViewById<BottomBar>(R.id.bottom_navigation).setRestore()
        }
    }

    private fun BottomBar.isRestore(): Boolean {
        // Reads a private field by reflection; getDeclaredField looks only at the runtime class
        // itself and throws NoSuchFieldException if that class does not declare the field.
        val field = this.javaClass.getDeclaredField("isComingFromRestoredState")
        field.isAccessible = true
        return field.getBoolean(this)
    }

    /**
     * Always writes false, clearing the flag rather than setting it.
     */
    private fun BottomBar.setRestore() {
        val field = this.javaClass.getDeclaredField("isComingFromRestoredState")
        field.isAccessible = true
        field.setBoolean(this, false)
    }

    companion object {
        /**
         * Back-stack name of the home entry; handleTabSelection pops to it when the home tab is
         * chosen.
         */
        const val MAIN_FRAGMENT = "MainFragment"
        const val SETTINGS_FRAGMENT = "SettingsFragment"
        const val SINGLE_ISSUE_FRAGMENT = "SingleIssueFragment"
    }
}
