/*
 * Sends JSON-RPC 2.0 calls as HTTPS POST requests on a background executor and passes a Result to
 * the caller's completion. post adds the service segment to baseURL, merges point-of-sale and auth
 * fields into the params, serializes the envelope with Gson and writes it to an instrumented
 * connection. Status codes 400 and above read the error stream and become a failure, while other
 * codes have their body deserialized into the requested type. The logger sees each request,
 * response and caught error, and any opened connection is disconnected in the finally block.
 */
package com.evdarix.reader.network

import android.net.Uri
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.reflect.KClass

class DefaultApiV4(
    private val httpRequestLogger: HttpRequestLogger,
    private val pointOfSaleMid: String,
    private val basicAuth: String,
    private val businessMid: String,
    private val baseURL: String = "https://api.publisher.example/4.0/",
) : ApiV4 {

    /**
     * One Gson instance serializes the request and parses the response.
     */
    private val gson: Gson = GsonBuilder().create()
    private val streamReaderWriter = StreamReaderWriter()
    private val backgroundExecutor = BackgroundExecutor()

    override fun <T : Any> post(
        type: KClass<T>,
        service: String,
        method: String,
        params: Map<String, Any>,
        completion: (Result<T>) -> Unit,
    ) {
        backgroundExecutor.execute(
            {
                var httpUrlConnection: HttpsURLConnection? = null
                try {
                    val url = Uri.parse(baseURL).buildUpon()
                        .appendPath(service)
                        .build()

                    // A fresh random id goes into each request envelope.
                    val id = UUID.randomUUID().toString()
                    // Copying leaves the caller's map unchanged, and any caller-supplied
                    // "point_of_sale" or "auth" keys are overwritten.
                    val newParams = params.toMutableMap()
                    newParams["point_of_sale"] = pointOfSaleMid
                    newParams["auth"] = mapOf(
                        "basic_auth" to basicAuth,
                        "business" to businessMid,
                    )
                    val payload = mapOf(
                        "jsonrpc" to "2.0",
                        "method" to method,
                        "params" to newParams,
                        "id" to id,
                    )
                    val postData = gson.toJson(payload)

                    val httpsURLConnection = FirebasePerfUrlConnection.instrument(
                        URL(url.toString()).openConnection()
                    ) as HttpsURLConnection
                    httpUrlConnection = httpsURLConnection

                    httpsURLConnection.readTimeout = TIMEOUT_READ
                    httpsURLConnection.connectTimeout = TIMEOUT_CONNECT
                    httpsURLConnection.requestMethod = "POST"
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json")
                    // Content-Length counts UTF-8 bytes, not characters, so a one-character "é"
                    // adds 2.
                    httpsURLConnection.setRequestProperty(
                        "Content-Length", postData.toByteArray().size.toString()
                    )
                    httpsURLConnection.useCaches = false
                    httpsURLConnection.doInput = true
                    httpsURLConnection.doOutput = true

                    // The logged body swaps "params" for a copy without the "auth" entry, so the
                    // credentials stay out of this log call; payload and newParams themselves are
                    // unchanged.
                    httpRequestLogger.logRequest(httpUrlConnection, gson.toJson(payload + ("params" to newParams - "auth")))

                    // Send request.
                    streamReaderWriter.write(
                        httpUrlConnection.outputStream,
                        postData,
                    )

                    // Check for errors.
                    if (httpUrlConnection.responseCode !in 200..399) {
                        // Codes 200..399, redirects included, fall through to the success path.
                        // For others the error body becomes the exception message, which the catch
                        // below turns into a failure.
                        val response = streamReaderWriter.read(
                            httpUrlConnection.errorStream,
                        )
                        httpRequestLogger.logResponse(httpUrlConnection, response)
                        throw Exception(response)
                    }

                    // Get a response.
                    val response = streamReaderWriter.read(
                        httpUrlConnection.inputStream,
                    )
                    httpRequestLogger.logResponse(httpUrlConnection, response)

                    // Deserialize response.
                    val data = gson.fromJson(response, type.java)
                    val result = Result.success(data)

                    // The try/catch value is this block's return value.
                    result
                } catch (ex: Throwable) {
                    httpRequestLogger.logError(ex)
                    val failure = Result.failure<T>(ex)
                    failure
                } finally {
                    httpUrlConnection?.disconnect()
                }
            },
            completion,
        )
    }

    companion object {

        /**
         * Three seconds is 3000 ms, converted to Int because URLConnection timeouts take Int.
         */
        private val TIMEOUT_READ = TimeUnit.SECONDS.toMillis(3).toInt()
        private val TIMEOUT_CONNECT = TimeUnit.SECONDS.toMillis(3).toInt()
    }
}
