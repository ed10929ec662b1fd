/*
 * Writes HTTP request and response traffic to Logcat under one tag. Each log method prints a start
 * line, then the headers that formatHeaders filters and flattens, then the body, then an end
 * marker. Arrows mark outgoing lines and incoming lines.
 */
package com.evdarix.reader.network

import android.util.Log
import java.net.HttpURLConnection

class HttpRequestLogger {

    private fun log(message: String) {
        Log.d("HttpRequestLogger", message)
    }

    /**
     * Null keys are dropped first, which is what makes the later non-null assertion hold. Keys
     * that begin with any entry of IGNORED_HEADERS_SUFFIXES are then skipped.
     */
    private fun formatHeaders(headers: Map<String?, Any>): List<String> {
        return headers
            .filterKeys { it != null }
            .filterKeys { key ->
                IGNORED_HEADERS_SUFFIXES.none { suffix ->
                    key!!.startsWith(suffix)
                }
            }
            .map {
                // A single-item list prints bare, so ["gzip"] gives "Accept-Encoding: gzip", while
                // ["a", "b"] gives "X: a, b".
                val value = it.value
                "${it.key}: ${
                    if (value is List<*>) {
                        if (value.size == 1) {
                            value.first()
                        } else {
                            value.joinToString(", ")
                        }
                    } else {
                        value
                    }
                }"
            }
    }

    fun logRequest(request: HttpURLConnection, body: String) {
        log("--> ${request.requestMethod} ${request.url}")
        formatHeaders(request.requestProperties).forEach { header ->
            log(header)
        }
        log(body)
        log("--> END ${request.requestMethod}")
    }

    fun logResponse(request: HttpURLConnection, body: String) {
        // Reading responseCode on an HttpURLConnection connects if needed and can throw an
        // IOException.
        log("<-- HTTP ${request.responseCode} ${request.responseMessage}")
        formatHeaders(request.headerFields).forEach { header ->
            log(header)
        }
        log(body)
        log("<-- END HTTP")
    }

    fun logError(throwable: Throwable) {
        log("<-- HTTP FAILED: $throwable")
    }

    companion object {

        /**
         * Matching is by prefix, so any header name starting with "X-Android" is left out of the
         * logs.
         */
        private val IGNORED_HEADERS_SUFFIXES = listOf(
            "X-Android",
        )
    }
}
