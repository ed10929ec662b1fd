/*
 * An error handler for the GDPR country reply flow: any failure sets the core's GDPR flag to true
 * and logs that loadGDPRCountry has finished.
 */
package com.fenmelio.appconsent.core.business

import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import io.sfbx.appconsent.logger.ACLogger
import kotlinx.coroutines.flow.FlowCollector

internal class AbstractCoreLoadGDPRCountryClosure1x1x1(
    private val core: AbstractCore
) : suspend (FlowCollector<HelloReply?>, Throwable) -> Unit {

    /**
     * Neither the collector nor the throwable is read, so nothing is emitted after a failure, and
     * every error type is handled the same way.
     */
    override suspend fun invoke(collector: FlowCollector<HelloReply?>, e: Throwable) {
        // If an error occurred then GDPR is in use
        core._isGDPRState.compareAndSet(false, true)
        ACLogger.d(AbstractCore.tag, "<< loadGDPRCountry")
    }

}
