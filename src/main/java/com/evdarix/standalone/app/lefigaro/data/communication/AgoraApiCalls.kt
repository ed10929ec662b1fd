/*
 * Declares Retrofit endpoints for OAuth token requests, account info, and play validation or
 * subscription posts. Each method only builds a Call, which the caller must execute or enqueue.
 * All four token requests go to oauth/v2/token and differ by their grant_type.
 */
package com.evdarix.standalone.app.lefigaro.data.communication

import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.PlayValidationResponse
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.TokenResponse
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.UserMeResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AgoraApiCalls {

    /**
     * User creds
     */
    @POST("play/validation")
    fun playValidation(
            @Header("Authorization") bearerToken: String,
            @Body body: RequestBody
    ): Call<PlayValidationResponse>

    /**
     * The raw body is sent exactly as the caller builds it, so the caller sets its media type. The
     * reply is parsed as UserMeResponse, the same type getAccountInfo returns.
     */
    @POST("play/subscription")
    fun sendPurchaseToken(
        @Header("Authorization") bearerToken: String,
        @Body body: RequestBody
    ): Call<UserMeResponse>

    /**
     * Connect/Login
     */
    @GET("oauth/v2/token?grant_type=client_credentials")
    fun getCreateAccountToken(
            @Query("client_id") clientId: String,
            @Query("client_secret") secretId: String
    ): Call<TokenResponse>

    /**
     * grant_type defaults to "password", so callers usually pass only the credentials and client
     * identifiers.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    fun getLoginToken(
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("client_id") clientId: String,
            @Field("client_secret") secretId: String,
            @Field("grant_type") grantType: String = "password"
    ): Call<TokenResponse>

    /**
     * The header string is sent verbatim, so it must already hold any scheme prefix.
     */
    @GET("v2/users/me")
    fun getAccountInfo(
            @Header("Authorization") bearerToken: String
    ): Call<UserMeResponse>

    /**
     * Only the grant_type field, which defaults to "refresh_token", sets this apart from the other
     * form-encoded token calls.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    fun refreshToken(
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") secretId: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): Call<TokenResponse>

    /**
     * grantType has no default here, so the caller must supply it.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    fun getLoginTokenFromCode(
            @Field("code") code: String,
            @Field("client_id") clientId: String,
            @Field("client_secret") secretId: String,
            @Field("grant_type") grantType: String,
            @Field("redirect_uri") redirectUri: String
    ): Call<TokenResponse>
}
