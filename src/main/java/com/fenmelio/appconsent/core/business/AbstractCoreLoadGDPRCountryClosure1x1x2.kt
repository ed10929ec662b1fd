/*
 * A collector for the GDPR country reply flow that sets the core's GDPR flag to true and logs that
 * loadGDPRCountry has finished.
 */
package com.fenmelio.appconsent.core.business

import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import io.sfbx.appconsent.logger.ACLogger
import kotlinx.coroutines.flow.FlowCollector

internal class AbstractCoreLoadGDPRCountryClosure1x1x2(private val core: AbstractCore) : FlowCollector<HelloReply?> {

    /**
     * The reply, which may be null, is never read, so any emission has the same effect; nothing is
     * forwarded to another collector.
     */
    override suspend fun emit(value: HelloReply?) {
        core._isGDPRState.compareAndSet(false, true)
        ACLogger.d(AbstractCore.tag, "<< loadGDPRCountry")
    }

}
