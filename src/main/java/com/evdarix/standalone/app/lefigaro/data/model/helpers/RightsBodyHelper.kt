/*
 * Builds the JSON-RPC "account_has_right" request that asks which of the given issues the current
 * user may open. Gson serializes the whole object, including the private method, jsonrpc, id and
 * params fields, so field names become JSON keys unless @SerializedName renames them. The Params
 * defaults read Commons at construction, so the user and device id must be set before the helper
 * is made.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RightsBodyHelper(
    private val method: String = "account_has_right",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,
    issues: Array<String>
) {
    // Legacy accounts are synced through their old numeric id
    private val params: Params = Params(
        issues = issues,
        sync = if ((Commons.user?.legacyId ?: -1) > 0)
            CatalogBodyHelper.Sync(Commons.user!!.legacyId.toString())
        else null
    )

    class Params(
        private val auth: Auth = Auth(),
        @SerializedName("point_of_sale") private val pointOfSale: String = "YOUR_BUSINESS_ID",
        @SerializedName("device_identifier") private val deviceId: String? = Commons.deviceId,
        private val member: String? = Commons.user?.evdarixUserId,
        private val issues: Array<String>,
        private val sync: CatalogBodyHelper.Sync?
    )

    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )

    /**
     * Serialized again on each read as UTF-8 JSON.
     */
    val requestBody: RequestBody
        get() {
            return Commons.GSON.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        }

}
