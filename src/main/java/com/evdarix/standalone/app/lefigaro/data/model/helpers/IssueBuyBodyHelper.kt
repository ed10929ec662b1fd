/*
 * Builds the JSON-RPC 2.0 "purchase_issue" request for a bought issue and turns it into an OkHttp
 * JSON body. The issue supplies its id, product id and price, and the purchase token is sent as
 * receipt.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class IssueBuyBodyHelper(
    private val method: String = "purchase_issue",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,
    issue: Issue,
    token: String
) {
    /**
     * issue.productId must not be null, because the !! throws NullPointerException during
     * construction. The price may be null.
     */
    private val params = Params(
        issue = issue.id,
        productId = issue.productId!!,
        price = issue.price,
        receipt = token
    )


    class Params(
        private val auth: Auth = Auth(),
        private val format: String = "iosv3",
        @SerializedName("point_of_sale")
        private val pointOfSale: String = "YOUR_BUSINESS_ID",
        @SerializedName("device_id")
        private val deviceId: String?= Commons.getDeviceId(),
        private val member: String? = Commons.getUser()?.evdarixUserId,
        private val issue: String,
        private val price: String?,
        private val receipt: String,
        @SerializedName("product_id")
        private val productId: String,
        @SerializedName("payment_service_provider")
        private val paymentProvider: String = "google-play"
    )

    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )

    fun getRequestBody(): RequestBody {
        return Commons.GSON.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
}
