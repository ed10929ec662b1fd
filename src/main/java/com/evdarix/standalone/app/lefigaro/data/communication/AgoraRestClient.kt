/*
 * Builds three Retrofit services on the same AgoraApiCalls interface, each with its own base URL
 * and its own OkHttp client. The services are created once, when the object is first accessed.
 * Each client rewrites the query string into a sorted, canonical form. It then adds JSON Accept
 * and X-Auth headers derived from a key read when that client is built.
 */
package com.evdarix.standalone.app.lefigaro.data.communication

import android.util.Base64
import com.evdarix.standalone.app.lefigaro.utils.EncryptionUtils
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.TreeSet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AgoraRestClient {

    /**
     * These are nullable vars but are assigned by init before any outside access can read them.
     */
    var REST_USER: AgoraApiCalls? = null
    var REST_CONNECT: AgoraApiCalls? = null
    var REST_PRIME: AgoraApiCalls? = null

    init {
        setupUserRestClient()
        setupConnectRestClient()
        setupPrimeRestClient()
    }

    private fun setupConnectRestClient() {
        val retrofit = Retrofit.Builder()
                .baseUrl("https://connect.publisher.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(setupClient())
                .build()
        REST_CONNECT = retrofit.create(AgoraApiCalls::class.java)
    }

    private fun setupUserRestClient() {
        val retrofit = Retrofit.Builder()
                .baseUrl("https://user.publisher.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(setupClient())
                .build()
        REST_USER = retrofit.create(AgoraApiCalls::class.java)
    }

    private fun setupPrimeRestClient() {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://prime.publisher.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(setupClient())
            .build()
        REST_PRIME = retrofit.create(AgoraApiCalls::class.java)
    }

    /**
     * Called once per service, so each client reads the key separately and gets its own
     * single-thread dispatcher. Asynchronous calls on one client therefore run one at a time.
     * Connect timeout is 5 s and read timeout is 10 s.
     */
    fun setupClient(): OkHttpClient {
        val key = EncryptionUtils.getAnotherImportantThing()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE;
        val dispatcher = Dispatcher(Executors.newSingleThreadExecutor())
        return OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(Interceptor() {
                    val req  = it.request()
                    // Query parameters are sorted by name, then by value
                    val tm: MutableMap<String, MutableList<String>> = java.util.LinkedHashMap()
                    // TreeSet sorts the names, and LinkedHashMap keeps that order. Each name's
                    // values are sorted and any nulls are dropped.
                    for (name in TreeSet<String>(req.url.queryParameterNames)) {
                        tm[name] = req.url.queryParameterValues(name).filterNotNull().sorted().toMutableList()
                    }
                    var url = req.url.newBuilder()
                    for (n in tm.keys) {
                        // Every parameter is removed before any are re-added; without this, the
                        // sorted copies would be appended after the originals.
                        url.removeAllEncodedQueryParameters(n)
                    }
                    for (n in tm.keys) {
                        for (v in tm[n]!!) {
                            // A name with more than one value gets an encoded "[]" suffix on each
                            // copy. For example, ?b=2&a=3&a=1 becomes ?a%5B%5D=1&a%5B%5D=3&b=2.
                            val es = if (tm[n]!!.size > 1) "%5B%5D" else ""
                            url.addEncodedQueryParameter(n + es, v)
                        }
                    }
                    val newReq = req.newBuilder().url(url.build()).build()
                    val encKey = key.toByteArray(Charsets.UTF_8)
                    // The key's UTF-8 bytes are Base64-encoded without line breaks and prefixed
                    // with "Basic ".
                    val authKey = "Basic " + Base64.encodeToString(encKey, Base64.NO_WRAP)
                    it.proceed(newReq.newBuilder().addHeader("Accept", "application/json").addHeader("X-Auth", authKey).build())
                })
                .addInterceptor(logging)
                .dispatcher(dispatcher)
                .build()
    }

}
