/*
 * Holds configuration flags and a magazine configuration string; formatConfiguration passes that
 * string to Utils.setMyMagazines, then calls Utils.saveMyMagazines with the context.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import android.content.Context
import com.evdarix.standalone.app.lefigaro.utils.Utils

class Configuration {

    var isFAConsentRestricted: Boolean = false
    var defaultSubscriptionPlan: Int = 1

    var kioskDynamicMagazinesConf: String? = null

    fun formatConfiguration(context: Context) {
        Utils.setMyMagazines(kioskDynamicMagazinesConf)
        Utils.saveMyMagazines(context)
    }
}
