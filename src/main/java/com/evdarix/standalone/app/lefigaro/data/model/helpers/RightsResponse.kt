/*
 * Gson model of a rights reply; mapInfo gives result's value map, or null when result is missing.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName

class RightsResponse(private val result: Result?) {
    val mapInfo: Map<String, Boolean>?
    get() = result?.values

    class Result(@SerializedName("value") val values: Map<String, Boolean>?)
}
