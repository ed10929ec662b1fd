// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry).
package com.fenmelio.appconsent.core.di

import io.sfbx.appconsent.core.gcm.repository.GCMRepositoryContract

object CoreInjector {
    private val gcmRepository = object : GCMRepositoryContract {
        override fun defineGCMStatusFromPurpose(purposes: Map<Int, Boolean>) {}
    }

    fun provideGCMRepository(): GCMRepositoryContract = gcmRepository
}
