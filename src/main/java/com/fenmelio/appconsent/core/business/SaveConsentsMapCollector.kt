/*
 * Wraps a Boolean collector and passes every value on unchanged, first replacing the core's
 * consent listener with the DAO's temporary state when notifyNoticeListener is set.
 */
package com.fenmelio.appconsent.core.business

import kotlinx.coroutines.flow.FlowCollector

class SaveConsentsMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val notifyNoticeListener: Boolean,
    private val core: AbstractCore
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // When the flag is false, the listener is left as it is.
        if (notifyNoticeListener) {
            core.mConsentListener = core.mStateDao.getTemporaryState()
        }
        collector.emit(value)
    }

}
