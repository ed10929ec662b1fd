/*
 * Gson target for the ticket-creation reply; getTicketId reads result.value.mid and gives null
 * when any level is absent.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName

class TicketResponse(
    private val result: Result?
) {
    class Result(
        @SerializedName("value")
        val value: TicketValue
    ) {
        class TicketValue(
            @SerializedName("mid")
            val id: String,
        )
    }

    fun getTicketId(): String? {
        // The safe call on value is still needed, because Gson can leave a non-null Kotlin field
        // null when the key is missing.
        return result?.value?.id
    }
}
