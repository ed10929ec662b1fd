// Part of the plain stand-in for the AppConsent consent SDK (not served by the registry).
package io.sfbx.appconsent.core.gcm.repository

interface GCMRepositoryContract {
    fun defineGCMStatusFromPurpose(purposes: Map<Int, Boolean>)
}
