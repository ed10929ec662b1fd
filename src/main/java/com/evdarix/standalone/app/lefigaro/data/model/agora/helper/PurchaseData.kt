/*
 * Bundles a purchase token, product id, package name and optional inner data, and serializes them
 * to a JSON request body.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

import com.evdarix.standalone.app.lefigaro.Commons
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PurchaseData(
        val token: String,
        val product_id: String,
        val package_name: String,
        val purchase_data: PurchaseInnerData?

) {
    /**
     * Built anew on each read from the current field values, with the property names as JSON keys.
     */
    val requestBody: RequestBody get() {
        return Commons.GSON.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
}
