/*
 * Builds the JSON-RPC "purchase_with_term" request that reports a Google Play subscription
 * purchase. The constructor takes the purchase token and product id, and init derives the price
 * string and term id from the product id before it creates Params. Gson serializes the whole
 * object, so private field names become JSON keys, and the Params defaults read the device and
 * user from Commons when the helper is made.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.model.helpers.PremiumSubscription.PREMIUM
import com.evdarix.standalone.app.lefigaro.data.model.helpers.PremiumSubscription.PREMIUM_PLUS
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SubscriptionBuyBodyHelper(
    private val method: String = "purchase_with_term",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,
    token: String,
    subscriptionId: String
) {

    private val params: Params

    class Params(
        private val auth: Auth = Auth(),
        @SerializedName("point_of_sale") private val pointOfSale: String = "YOUR_BUSINESS_ID",
        @SerializedName("device_id") private val deviceId: String? = Commons.deviceId,
        private val member: String? = Commons.user?.evdarixUserId,
        private val price: String,
        private val receipt: String,
        @SerializedName("product_id") private val productId: String,
        @SerializedName("payment_service_provider") private val paymentProvider: String = "google-play",
        private val term: String
    )

    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )

    val requestBody: RequestBody
    get() {
        return Commons.GSON.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    init {
        // Price reported with the purchase, chosen from the product id
        val price = when (subscriptionId) {
            PREMIUM.subscriptionId -> "16.99EUR"
            PREMIUM_PLUS.subscriptionId -> "21.99EUR"
            // This branch is reached only when the id is neither current product id: an old
            // PREMIUM_PLUS id gives 19.99EUR and an id listed nowhere gives 9.99EUR, while old
            // PREMIUM ids fall through to the else branch and get 14.99EUR.
            !in PREMIUM.oldSubscriptions -> {
                when (subscriptionId) {
                    in PREMIUM_PLUS.oldSubscriptions -> "19.99EUR"
                    "com.lefigaro.subscription_1month_v2" -> "14.99EUR"
                    else -> "9.99EUR"
                }
            }
            else -> "14.99EUR"
        }
        // Current and old PREMIUM_PLUS ids get one term id, and every other id gets the other.
        val term = if (!PREMIUM_PLUS.isThisSubscription(subscriptionId)) "5ef8d782-25a9-4c84-9c1d-d4e8e2209b18" else "0fea73ac-2a29-40d3-9491-fec252c60b05"

        params = Params(
            price = price,
            receipt = token,
            productId = subscriptionId,
            term = term
        )
    }
}
