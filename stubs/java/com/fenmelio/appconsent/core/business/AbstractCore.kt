// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry): the core state the
// first-commit closures in this package read and write, kept in memory.
package com.fenmelio.appconsent.core.business

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import com.fenmelio.appconsent.core.model.reducer.State
import io.sfbx.appconsent.core.gcm.repository.GCMRepositoryContract
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbstractCore {
    class ConsentRepository {
        fun checkForUpdateWithCache(): HelloReply? = null
    }

    class StateDao {
        private var saved: State? = null
        fun getTemporaryState(): State? = saved
        fun save(state: State) {
            saved = state
        }
    }

    val mConsentRepository = ConsentRepository()
    val mStateDao = StateDao()
    val _isGDPRState = AtomicBoolean(false)
    var mConsentListener: State? = null
    val gcmRepository: GCMRepositoryContract by lazy { AbstractCoreGcmRepositoryClosure2() }

    /** The Google consent mode flags for a state: purpose id to consent. */
    fun buildConsentToGCM(state: State): Map<Int, Boolean> = state.purposes

    companion object {
        const val tag = "AbstractCore"
    }
}
