package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName

class IssueBuyResponse(
    private val result: Result?
) {
    class Result(
        @SerializedName("value")
        val value: Sale
    ) {
        class Sale(
            val sale: String,
        )
    }

    /**
     * Returns true for a non-empty sale, false for an empty one, and null when result, value or
     * sale is missing.
     */
    fun isValid(): Boolean? {
        result?.value?.sale?.let {
            return !it.isNullOrEmpty()
        }
        return null
    }
}
