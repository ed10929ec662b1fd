/*
 * The last step of saving consents: each State sets the GCM status derived from it, is stored
 * through the state DAO, and then isSaved is emitted.
 */
package com.fenmelio.appconsent.core.business

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.FlowCollector

class SaveConsentsStateCollector(
    private val collector: FlowCollector<Boolean>,
    private val core: AbstractCore,
    private val isSaved: Boolean
) : FlowCollector<State> {

    override suspend fun emit(value: State) {
        // Save the GCM status and the state
        core.buildConsentToGCM(value).let {
            core.gcmRepository.defineGCMStatusFromPurpose(it)
        }

        core.mStateDao.save(value)
        // The emitted value is always the isSaved flag given at construction, not a result of the
        // save, and it is sent only after both writes have returned.
        collector.emit(isSaved)
    }

}
