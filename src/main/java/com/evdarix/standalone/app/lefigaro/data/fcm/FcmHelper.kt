/*
 * Decides whether a new messaging token must be requested: when Google Play services are available
 * and no usable token is stored, setupFCM hands off to OtherService.getFcmToken. A stored token
 * counts as usable only when it is non-empty and was saved with the expected version number and
 * the current OS SDK level, in the same preferences file FcmListenerService writes.
 */
package com.evdarix.standalone.app.lefigaro.data.fcm

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.utils.Utils

class FcmHelper {

    companion object {

        /**
         * Any exception from the availability check goes to Utils.handleException and is treated
         * as unavailable, so no token is requested.
         */
        private fun checkPlayServices(context: Context): Boolean {
            return try {
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            } catch (e: Exception) {
                Utils.handleException(e)
                false
            }
        }

        private fun getRegistrationId(context: Context): String {
            val sharedPreferences = context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
            var registrationId = sharedPreferences.getString("com.evdarix.standalone.app.lefigaro.data.token", "")!!

            if (registrationId.isEmpty()) {
                return ""
            }

            // The Int.MIN_VALUE default makes a missing version entry fail the check below.
            val registeredVersion = sharedPreferences.getInt("com.evdarix.standalone.app.lefigaro.data.version", Int.MIN_VALUE)

            // The stored token is only reused when it was saved by this app version
            if (registeredVersion != 2024082811) {
                return ""
            }

            val registeredOsVersion = sharedPreferences.getInt("com.evdarix.standalone.app.lefigaro.data.os_version", Int.MIN_VALUE)

            // A token saved under a different SDK level is discarded, for example after an OS
            // upgrade.
            if (registeredOsVersion != Build.VERSION.SDK_INT) {
                registrationId = ""
            }

            return registrationId
        }

        fun setupFCM(context: Context?) {
            if (context != null && checkPlayServices(context)) {
                if (TextUtils.isEmpty(getRegistrationId(context))) {
                    OtherService.getFcmToken(context)
                }
            }
        }
    }
}
