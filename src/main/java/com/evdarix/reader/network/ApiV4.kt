/*
 * Declares a call that posts parameters to a named service method and hands a Result of the
 * requested type to a callback.
 */
package com.evdarix.reader.network

import kotlin.reflect.KClass

interface ApiV4 {

    fun <T : Any> post(
        type: KClass<T>,
        service: String,
        method: String,
        params: Map<String, Any>,
        completion: (Result<T>) -> Unit
    )
}
