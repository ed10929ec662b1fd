/*
 * Builds a JSON-RPC style catalog request body. The constructor turns the title, date range and
 * per-title count into Params, and adds a member when the current user from Commons has an
 * evdarixUserId. getRequestBody serializes the helper with Gson, so only method, jsonrpc, id and
 * params reach the JSON, because the other constructor arguments are not stored.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CatalogBodyHelper(
    private val method: String = "retrieve",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,
    itemsPerTitle: Int,
    title: String?,
    startDate: String?,
    endDate: String?
) {
    /**
     * Serialized under the key "mid"; sync is null when the user has no positive legacy id.
     */
    class Member(
        @SerializedName("mid") private val id: String,
        private val sync: Sync?
    )

    /**
     * Wraps the user's legacy id as a one-element uid array under "params", with a fixed
     * cache_time of 3600.
     */
    class Sync(figaroUid: String) {

        @SerializedName("cache_time")
        private val cacheTime = 3600

        @SerializedName("params")
        private val internalParams: ParamsInternal

        init {
            internalParams = ParamsInternal(figaroUid)
        }
    }

    class ParamsInternal(figaroUid: String) {

        private val uid: Array<String>

        init {
            uid = arrayOf(figaroUid)
        }
    }
    /**
     * Params built in init never pass auth, so they always use these defaults, one of them read
     * from Commons.SOMETHING_IMPORTANT.
     */
    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )

    class Params(
        private val auth: Auth = Auth(),
        @SerializedName("accept_formats")
        private val acceptFormats: Array<String> = arrayOf("iosv3"),
        private val depth: String = "issue",
        @SerializedName("with_product_ids")
        private val productIds: Array<String> = arrayOf("google-play"),
        @SerializedName("with_update")
        private val withUpdate: Boolean = true,
        @SerializedName("issues_by_version")
        private val issues: Int,
        @SerializedName("point_of_sale")
        private val pointOfSale: String = "YOUR_BUSINESS_ID",
        private val titles: Array<String>?,
        @SerializedName("start_date")
        private val startDate: String?,
        @SerializedName("end_date")
        private val endDate: String?,
        @SerializedName("device_id")
        private val deviceId: String? = Commons.deviceId,
        private val members: Array<Member>?
    )

    private val params: Params

    //evdarix params
    init {
        // A null title leaves titles null instead of an empty array.
        val requestPeriodicals: Array<String>? = title?.let { arrayOf(it) }

        val requestMembers: Array<Member>?
        if (!TextUtils.isEmpty(Commons.getUser()?.evdarixUserId)) {
            val sync = if (Commons.getUser()?.legacyId != null && Commons.getUser()!!.legacyId > 0) Sync(Commons.getUser()!!.legacyId.toString()) else null
            val evdarixUserId = Commons.getUser()?.evdarixUserId!!
            requestMembers = arrayOf(Member(evdarixUserId, sync))
        } else {
            requestMembers = null
        }

        params = Params(
            issues = itemsPerTitle,
            titles = requestPeriodicals,
            startDate = startDate,
            endDate = endDate,
            members = requestMembers
        )
    }

    /**
     * Each call serializes the current fields again into a JSON body with a UTF-8 content type.
     */
    fun getRequestBody(): RequestBody {
        return Commons.GSON.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
}
