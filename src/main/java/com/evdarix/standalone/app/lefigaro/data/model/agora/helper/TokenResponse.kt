/*
 * Maps the access_token and refresh_token JSON keys onto token and the optional refreshToken.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

import com.google.gson.annotations.SerializedName

class TokenResponse(
        @SerializedName("access_token") val token: String,
        @SerializedName("refresh_token") val refreshToken: String?)
