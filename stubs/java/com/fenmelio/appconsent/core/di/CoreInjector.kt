// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry).
package com.fenmelio.appconsent.core.di

import io.sfbx.appconsent.core.gcm.repository.GCMRepositoryContract

object CoreInjector {
    private val gcmRepository = object : GCMRepositoryContract {
        override var gcmStatus: Map<Int, Boolean> = emptyMap()
        override fun defineGCMStatusFromPurpose(purposes: Map<Int, Boolean>) {
            gcmStatus = purposes
        }
    }

    fun provideGCMRepository(): GCMRepositoryContract = gcmRepository
}
