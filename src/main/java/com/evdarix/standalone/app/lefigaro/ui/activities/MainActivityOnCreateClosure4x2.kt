/*
 * Handles the result of consuming an edition purchase for MainActivity. On an OK response it
 * tracks an Adjust event and logs a success event. It then drops the issue's entry from the
 * pending-consume preferences and hands the issue and purchase token to DownloadService. On any
 * other code it logs a failure and shows an error snack. Both paths need activity.lastIssue to be
 * non-null, and the OK path also needs a purchase in the reference, or the !! calls throw.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities

import android.content.Context
import android.content.SharedPreferences
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.util.concurrent.atomic.AtomicReference

/**
 * The purchase is read from the reference only when the callback fires, so the value held at that
 * moment is the one used.
 */
class MainActivityOnCreateClosure4x2 internal constructor(
    private val activity: MainActivity,
    private val purchase: AtomicReference<Purchase?>
) : ConsumeResponseListener {

    override fun onConsumeResponse(resultInner: BillingResult, token: String) : Unit {
        if (resultInner.responseCode == BillingClient.BillingResponseCode.OK) {
            Adjust.trackEvent( AdjustEvent("ADJUST_EVENT_TOKEN"))
            val statBundle = activity.lastIssue!!.statBundle
            // Puts lastLocation under "location" in the issue's stat bundle before the event is
            // logged.
            statBundle.putString("location", activity.lastLocation)
            Stats.logActionEvent(activity, "BuyEditionSuccess", statBundle)
            try {
                // Removing the key named by the product id clears the issue's pending-consume
                // record. A failure here is only reported and does not stop the download below.
                val prefs: SharedPreferences = activity.getSharedPreferences("com.evdarix.standalone.app.lefigaro.last_not_consume_issue_save", Context.MODE_PRIVATE)
                prefs.edit().remove(activity.lastIssue!!.productId).apply()
            } catch (e: Exception) {
                Utils.handleException(e)
            }

            DownloadService.buyIssue(
                activity,
                activity.lastIssue!!,
                purchase.get()!!.purchaseToken
            )

        } else {
            val statBundle = activity.lastIssue!!.statBundle
            statBundle.putString("location", activity.lastLocation)
            Stats.logActionEvent(activity, "ConsumeEditionFailure", statBundle)
            // Posting to the UI thread ensures the snack is shown there, whichever thread delivers
            // this callback.
            activity.runOnUiThread {
                activity.showSnack(activity.getString(R.string.magazine_buy_error))
            }
        }
    }
}
