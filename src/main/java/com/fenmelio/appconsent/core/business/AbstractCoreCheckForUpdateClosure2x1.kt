/*
 * Wraps the consent repository's cached update check as a suspend function that returns a flow
 * with exactly one reply.
 */
package com.fenmelio.appconsent.core.business

import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class AbstractCoreCheckForUpdateClosure2x1(
    private val core: AbstractCore
) : suspend (Boolean) -> Flow<HelloReply?> {

    override suspend fun invoke(value: Boolean): Flow<HelloReply?> {
        // The Boolean argument is ignored, and flowOf receives a value that was already computed,
        // so the check runs when invoke runs, not when the flow is collected.
        return flowOf(core.mConsentRepository.checkForUpdateWithCache())
    }

}
