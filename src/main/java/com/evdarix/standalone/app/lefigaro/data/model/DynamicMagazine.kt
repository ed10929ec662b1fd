/*
 * Immutable description of one magazine: its id, name, optional push, alert and deeplink values,
 * and its feature flags.
 */
package com.evdarix.standalone.app.lefigaro.data.model

class DynamicMagazine(
        val evdarixId: String,
        val name: String,
        val pushId: String?,
        val alertInfo: String?,
        val deeplinkName: String?,
        val canOpenHP: Boolean,
        val hasAlerts: Boolean,
        val hasCalendar: Boolean,
        val hasSummary: Boolean,
        val isGalaDesign: Boolean,
        val isPremiumPlus: Boolean
)
