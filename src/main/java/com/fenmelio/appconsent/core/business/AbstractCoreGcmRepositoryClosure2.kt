/*
 * A stateless singleton function that asks CoreInjector for the GCM repository again on every call
 * to invoke.
 */
package com.fenmelio.appconsent.core.business

import com.fenmelio.appconsent.core.di.CoreInjector
import io.sfbx.appconsent.core.gcm.repository.GCMRepositoryContract

internal object AbstractCoreGcmRepositoryClosure2 : () -> GCMRepositoryContract {
    override fun invoke(): GCMRepositoryContract {
        return CoreInjector.provideGCMRepository()
    }
}
