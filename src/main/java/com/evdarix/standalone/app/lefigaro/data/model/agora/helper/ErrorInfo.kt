/*
 * Wraps an error payload's id and message; needRefreshToken is true only when the id equals
 * INVALID_TOKEN.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

class ErrorInfo(
        val error_id: String?,
        val message: String?
) {

    fun needRefreshToken(): Boolean {
        return error_id != null && error_id == INVALID_TOKEN
    }

    companion object {
        const val INVALID_TOKEN = "invalid_grant"
    }
}
