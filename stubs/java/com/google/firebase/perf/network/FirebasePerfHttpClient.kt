// Plain stand-in for Firebase Performance's HTTP client wrapper (firebase-perf is not served by the registry):
// runs the request on the given client without measuring it.
package com.google.firebase.perf.network

import org.apache.http.HttpResponse
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpUriRequest

object FirebasePerfHttpClient {
    @JvmStatic
    fun execute(client: HttpClient, request: HttpUriRequest): HttpResponse = client.execute(request)
}
