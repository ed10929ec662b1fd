/*
 * Builds the JSON-RPC request body for creating a ticket. The constructor sets members to a
 * one-element array holding the current user's id, or null when there is no user or the id is
 * empty, and stores it with the issue id in Params. getRequestBody then serializes the whole
 * object with Gson, nested Params and Auth defaults included, into a UTF-8 JSON RequestBody.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class TicketBodyHelper(
    private val method: String = "create",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,

    issueId: String?
) {

    private val params: Params

    init {
        val members = if (!Commons.user?.evdarixUserId.isNullOrEmpty()) {
            arrayOf(Commons.user?.evdarixUserId!!)
        } else {
            null
        }
        params = Params(members = members, issue = issueId)
    }

    fun getRequestBody(): RequestBody {
        // Gson reflects over the fields method, jsonrpc, id and params, so their names become JSON
        // keys; issueId is only a constructor parameter and is not serialized by itself.
        val ticketBodyJSON: String = Commons.GSON.toJson(this)
        return ticketBodyJSON.toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
    }

    class Params(
        private val auth: Auth = Auth(),
        private val format: String = "iosv3",

        @SerializedName("point_of_sale")
        private val pointOfSale: String = "YOUR_BUSINESS_ID",

        @SerializedName("device_id")
        private val deviceId: String? = Commons.deviceId,

        private val members: Array<String>?,
        private val issue: String?
    )

    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )
}
