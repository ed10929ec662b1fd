/*
 * Presents either a built-in Magazine constant or a DynamicMagazine through one interface. Each
 * accessor prefers the Magazine value, falls back to the DynamicMagazine, and then to a fixed
 * default (empty string, false or true). The key and push-category formats match Magazine's own
 * helpers, so wrapping a constant yields the same strings as calling them directly.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import android.content.Context
import com.evdarix.standalone.app.lefigaro.R

class MyMagazine(
        val dynamicMagazine: DynamicMagazine?,
        val magazine: Magazine?
) {

    /**
     * Returns the empty string when neither source is present.
     */
    val evdarixId: String get() = magazine?.evdarixId ?: dynamicMagazine?.evdarixId ?: ""

    val isPremiumPlus: Boolean
        get() = magazine?.isPremiumPlus() ?: dynamicMagazine?.isPremiumPlus ?: false

    /**
     * If a Magazine is set but context is null, getString is skipped and the result falls through
     * to the dynamic name.
     */
    fun getName(context: Context?): String {
        return magazine?.titleId?.let {
            context?.getString(it)
        } ?: dynamicMagazine?.name ?: ""
    }

    fun getAlertText(context: Context?): String {
        return magazine?.alertTextId?.let {
            context?.getString(it)
        } ?: dynamicMagazine?.alertInfo ?: ""
    }

    fun getRestrictedText(context: Context?): String {
        return magazine?.resttictedtextId?.let {
            context?.getString(it)
        } ?: dynamicMagazine?.name ?: ""
    }

    /**
     * Dynamic magazines get a formatted default text containing their name only when they are
     * premium-plus; otherwise the result is empty.
     */
    fun getPremiumInfoDetailText(context: Context?): String {
        return magazine?.premiumInfoDetailId?.let {
            context?.getString(it)
        } ?: (if (dynamicMagazine?.isPremiumPlus == true) context?.getString(R.string.hp_all_premium_plus_default_info, dynamicMagazine?.name) else "")
        ?: ""
    }

    /**
     * Dynamic-only wrappers, and wrappers with no source at all, both get the same generic
     * notification text resource.
     */
    fun getNotificationPeriodText(context: Context?): String {
        return magazine?.let {
            context?.getString(it.infoId)
        } ?: context?.getString(R.string.settings_notifications_dynamic_magazine) ?: ""
    }

    val isGalaDesign: Boolean get() = magazine?.isGalaDesign ?: dynamicMagazine?.isGalaDesign ?: false

    /**
     * GALA always reports false. For other wrappers the dynamic flag decides, defaulting to true
     * when there is no DynamicMagazine.
     */
    fun hasSummary(): Boolean = magazine != Magazine.GALA && dynamicMagazine?.hasSummary ?: true

    /**
     * These capability checks read only the dynamic flags; a wrapped Magazine constant always gets
     * true.
     */
    fun canOpenHp(): Boolean = dynamicMagazine?.canOpenHP ?: true

    fun hasAlerts(): Boolean = dynamicMagazine?.hasAlerts ?: true

    fun hasCalendar(): Boolean = dynamicMagazine?.hasCalendar ?: true

    /**
     * Enum constant name for built-ins, dynamic pushId otherwise; this keeps keys equal to
     * Magazine.getNotificationsPrefsKey for constants.
     */
    private fun getInnerName(): String? = magazine?.name ?: dynamicMagazine?.pushId

    val oldDeeplink: String? get() = magazine?.deeplinkName ?: dynamicMagazine?.deeplinkName

    val newDeeplink: String? get() = magazine?.newDeeplinkName ?: dynamicMagazine?.deeplinkName

    val notificationsPrefsKey: String get() = "com.evdarix.standalone.app.lefigaro.settings.${getInnerName()}"

    val storagePrefsKey: String get() = "com.evdarix.standalone.app.lefigaro.settings.storage_${getInnerName()}"


    val pushCategory: String get() = "kiosk_${magazine?.pushId ?: dynamicMagazine?.pushId}"

    /**
     * Dynamic magazines never default to notifications on.
     */
    val isDefaultNotifications: Boolean get() = magazine?.defaultNotification ?: false


}
