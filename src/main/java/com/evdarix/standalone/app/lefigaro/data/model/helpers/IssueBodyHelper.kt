/*
 * Builds the JSON-RPC 2.0 "get_summary" request for one issue and turns it into an OkHttp JSON
 * body. The issue id is placed in params beside the default auth and point-of-sale values.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class IssueBodyHelper(
    private val method: String = "get_summary",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,
    issue: String
) {
    private val params = Params(issue = issue)

    class Params(
        private val auth: Auth = Auth(),
        @SerializedName("point_of_sale")
        private val pointOfSale: String = "YOUR_BUSINESS_ID",
        val issue: String
    )

    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )

    fun getRequestBody(): RequestBody {
        // Serializes this whole object with Commons.GSON, so the @SerializedName keys apply, and
        // labels the body as UTF-8 JSON.
        return Commons.GSON.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
}
