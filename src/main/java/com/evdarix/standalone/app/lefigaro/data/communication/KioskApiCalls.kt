/*
 * Declares the HTTP calls of a Retrofit service. Each path is relative to the base URL of the
 * Retrofit instance that creates the service. Most calls POST a RequestBody built by the caller
 * and parse the reply into a typed response.
 */
package com.evdarix.standalone.app.lefigaro.data.communication

import com.evdarix.standalone.app.lefigaro.data.model.helpers.CatalogResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.CheckIpResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.IssueBuyResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.RightsResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.SingleIssueResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.TicketResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface KioskApiCalls {

    @POST("catalog")
    fun getCatalog(@Body body: RequestBody): Call<CatalogResponse>

    @GET("check-mobile-ip")
    fun checkIp(): Call<CheckIpResponse>

    @POST("issue")
    fun getIssue(@Body body : RequestBody): Call<SingleIssueResponse>

    /**
     * The four path values fill URL segments in order; Retrofit URL-encodes them, so a "/" inside
     * a token does not add a segment.
     */
    @GET("{environment}/android/kiosk/{version}/{deviceId}/{token}")
    fun registerToken(
            @Path("environment") environment : String,
            @Path("version") version : String,
            @Path("deviceId") deviceId : String,
            @Path("token") token : String
    ): Call<Any>

    @POST("purchase")
    fun buyIssue(@Body body : RequestBody): Call<IssueBuyResponse>

    @POST("right")
    fun getRights(@Body body: RequestBody) : Call<RightsResponse>

    @POST("ticket")
    fun getTicket(@Body body: RequestBody) : Call<TicketResponse>

    /**
     * This posts to the same "purchase" path as buyIssue, but the reply is parsed without a fixed
     * model type.
     */
    @POST("purchase")
    fun sendSubscription(@Body body : RequestBody) : Call<Any>
}
