/*
 * Builds Retrofit clients for the KioskApiCalls interface against three base URLs, each using Gson
 * for conversion and an OkHttp client from Utils.setupClient. Two of them, instance and
 * checkIpInstance, are created lazily on first read and wrapped in a KioskRestClient whose
 * callbacks run on AppExecutors' diskIO executor. The third is a bare KioskApiCalls stored in
 * REST_REGISTER_TOKEN_CLIENT, built eagerly by the companion's init with callbacks on its own
 * single-thread executor. The private constructor means wrappers come only from these factories.
 */
package com.evdarix.standalone.app.lefigaro.data.communication

import com.evdarix.standalone.app.lefigaro.utils.AppExecutors
import com.evdarix.standalone.app.lefigaro.utils.Utils
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class KioskRestClient private constructor(var kioskApiCalls: KioskApiCalls){

    companion object {
        private const val BASE_URL = "https://api.kiosk.example/4.0/"
        /**
         * Kotlin runs companion initializers and init blocks in the order they appear. The init
         * below must therefore stay after this `= null`; placed earlier, this line would run
         * afterwards and reset the client to null.
         */
        var REST_REGISTER_TOKEN_CLIENT: KioskApiCalls? = null

        private const val ROOT_REGISTER_TOKEN = "https://push.news.example/service/device/fcm/"

        /**
         * Runs once, when the companion is first touched, so reading instance also builds the
         * register-token client.
         */
        init {
            setupRegisterTokenClient()
        }

        /**
         * `by lazy` is synchronized by default, so concurrent first reads still build a single
         * client.
         */
        val instance : KioskRestClient  by lazy {
            val okHttpClient = Utils.setupClient(false)

            val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callbackExecutor(AppExecutors.getInstance().diskIO)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build()

            val calls = retrofit.create(KioskApiCalls::class.java)
            KioskRestClient(calls)
        }

        /**
         * Same construction as instance, with a different base URL and `true` passed to
         * setupClient.
         */
        val checkIpInstance : KioskRestClient  by lazy {
            val okHttpClient = Utils.setupClient(true)

            val retrofit = Retrofit.Builder()
                .baseUrl("https://api-gateway-access.news.example/")
                .callbackExecutor(AppExecutors.getInstance().diskIO)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build()

            val calls = retrofit.create(KioskApiCalls::class.java)
            KioskRestClient(calls)
        }

        private fun setupRegisterTokenClient() {
            // A new executor is created on each call, but this is only called from init, so the
            // process gets one such thread.
            val executor: Executor = Executors.newSingleThreadExecutor()

            val okHttpClient = Utils.setupClient(true)

            val retrofit: Retrofit.Builder = Retrofit.Builder()
                .baseUrl(ROOT_REGISTER_TOKEN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).callbackExecutor(executor)

            KioskRestClient.REST_REGISTER_TOKEN_CLIENT =  retrofit.build().create(KioskApiCalls::class.java)
        }
    }
}
