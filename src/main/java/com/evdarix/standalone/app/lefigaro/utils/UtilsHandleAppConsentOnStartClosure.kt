/*
 * When consent is granted and a shared consent object exists, asks it to try to display its
 * notice, passing false.
 */
package com.evdarix.standalone.app.lefigaro.utils

import com.evdarix.standalone.app.lefigaro.Commons

internal object UtilsHandleAppConsentOnStartClosure: Function1<Boolean, Unit> {

    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            Commons.sAppConsent?.tryToDisplayNotice(false)
        }
    }
}
