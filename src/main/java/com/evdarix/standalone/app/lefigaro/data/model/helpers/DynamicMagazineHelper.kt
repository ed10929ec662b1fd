/*
 * Turns one parsed magazine entry into a DynamicMagazine, or into null when it has no evdarixId or
 * name. The caller decides the premium-plus flag, and the alerts flag is kept only when push data
 * supports it.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.evdarix.standalone.app.lefigaro.data.model.DynamicMagazine

class DynamicMagazineHelper(
    val evdarixId: String?,
    val name: String?,
    val pushId: String?,
    val alertInfo: String?,
    val deeplinkName: String?,
    val canOpenHP: Boolean = false,
    val hasAlerts: Boolean = false,
    val hasCalendar: Boolean = false,
    val hasSummary: Boolean = false,
    val isGalaDesign: Boolean = false
) {
    fun getDynamicMagazine(isPremiumPlus: Boolean): DynamicMagazine? {
        if (evdarixId.isNullOrEmpty() || name.isNullOrEmpty()) {
            return null
        }
        var hasValidAlerts = false
        // Alerts count only if all three hold; for example, hasAlerts true with a pushId but an
        // empty alertInfo gives false.
        if (hasAlerts && !pushId.isNullOrEmpty() && !alertInfo.isNullOrEmpty()) {
            hasValidAlerts = true
        }
        return DynamicMagazine(
            evdarixId,
            name,
            pushId,
            alertInfo,
            deeplinkName,
            canOpenHP,
            hasValidAlerts,
            hasCalendar,
            hasSummary,
            isGalaDesign,
            isPremiumPlus
        )
    }
}
