/*
 * Gson model of a login reply; userId digs out the nested "mid" field, or null if any level is
 * absent.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName

class EvdarixLoginResponse(private val result: Result?) {
    val userId: String?
        get() = result?.value?.id

    class Result(val value: SimpleValue?)

    class SimpleValue(@SerializedName("mid") val id: String?)
}
