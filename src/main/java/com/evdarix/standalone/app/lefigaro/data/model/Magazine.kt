/*
 * Defines the fixed catalogue of publications as enum constants, each bundling Android resource
 * ids (title, notification info, graphic, alert, restricted and no-issue texts, premium detail),
 * an external identifier string, a push id and two deeplink names. The companion lookup maps an
 * external identifier back to its constant. Instance helpers derive preference key strings from
 * the constant's name and a push category from its pushId. Because keys use the enum name,
 * renaming a constant changes the keys it produces.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import com.evdarix.standalone.app.lefigaro.R

/**
 * Entries below pass arguments by position, so reordering these parameters silently mismatches
 * every entry. isGalaDesign defaults to false, and only GALA overrides it.
 */
enum class Magazine(
        val titleId: Int,
        val evdarixId: String,
        val infoId: Int,
        val gfxId: Int,
        val pushId: String,
        val alertTextId: Int,
        val resttictedtextId: Int,
        val noIssueTextId: Int,
        val defaultNotification: Boolean,
        val premiumInfoDetailId: Int,
        val deeplinkName: String,
        val newDeeplinkName: String,
        val isGalaDesign: Boolean = false
){
    /**
     * The only entry with defaultNotification set to true. It is also the only one whose
     * restricted text id differs from its title id; every other entry repeats its title id there.
     */
    LE_FIGARO(
            R.string.magazine_figaro,
            "7c8e3c7f-717a-4d38-87a3-d26fc8b2768e",
            R.string.settings_notifications_figaro_info,
            R.drawable.new_hp_figaro,
            "figaro",
            R.string.magazine_figaro_alert,
            R.string.magazine_figaro_restricted,
            R.string.magazines_no_issue_calendar_figaro,
            true,
            R.string.hp_all_default_info,
            "figaro",
            "le-figaro"
    ),
    FIGARO_MAGAZINE(
            R.string.magazine_figaro_magazine,
            "b34ca228-b8a0-4908-b376-09595229ef82",
            R.string.settings_notifications_figaro_magazine_info,
            R.drawable.new_hp_figaro_magazine,
            "figaro_magazine",
            R.string.magazine_figaro_magazine_alert,
            R.string.magazine_figaro_magazine,
            R.string.magazines_no_issue_calendar_figaro_magazine,
            false,
            R.string.hp_all_default_info,
            "figaro_magazine",
            "le-figaro-magazine"
    ),
    MADAME(
            R.string.magazine_madame,
            "f23f3ec6-3346-4490-b9f1-58472b3b0b6a",
            R.string.settings_notifications_madame_info,
            R.drawable.new_hp_madame,
            "madame",
            R.string.magazine_madame_alert,
            R.string.magazine_madame,
            R.string.magazines_no_issue_calendar_madame,
            false,
            R.string.hp_all_default_info,
            "madame",
            "madame-figaro"
    ),
    TV_MAGAZINE(
            R.string.magazine_tv,
            "f09cfec7-7a7e-4e8b-8259-f79bbb9ea351",
            R.string.settings_notifications_tv_info,
            R.drawable.new_hp_tv_magazine,
            "tv_magazine",
            R.string.magazine_tv_alert,
            R.string.magazine_tv,
            R.string.magazines_no_issue_calendar_tv,
            false,
            R.string.hp_all_default_info,
            "tv_magazine",
            "tv-magazine"
    ),
    ART(
            R.string.magazine_art,
            "c2d33d8c-cee5-46cf-a4c2-06c3fe1b9e9f",
            R.string.settings_notifications_art_info,
            R.drawable.new_hp_fart,
            "art",
            R.string.magazine_art_alert,
            R.string.magazine_art,
            R.string.magazines_no_issue_calendar_art,
            false,
            R.string.hp_all_default_info,
            "art",
            "f-lart-de-vivre"
    ),
    /**
     * From here on, each entry has its own premiumInfoDetailId, while the first five share
     * hp_all_default_info. These four entries (HORS_SERIE, GALA, HISTOIRE, SANTE) are exactly the
     * set isPremiumPlus accepts.
     */
    HORS_SERIE(
            R.string.magazine_hors,
            "42847713-4849-4b92-a0d7-9d1b09431058",
            R.string.settings_notifications_hors_info,
            R.drawable.new_hp_hors_serie,
            "hors_serie",
            R.string.magazine_hors_alert,
            R.string.magazine_hors,
            R.string.magazines_no_issue_calendar_hors,
            false,
            R.string.hp_all_hors_series_info,
            "hors_serie",
            "hors-series"
    ),
    /**
     * Passes the trailing isGalaDesign argument as true, the only entry to do so.
     */
    GALA(
            R.string.magazine_gala,
            "ed317ea6-e8c4-46f5-9509-13599409fafd",
            R.string.settings_notifications_gala_info,
            R.drawable.new_hp_gala,
            "gala",
            R.string.magazine_gala_alert,
            R.string.magazine_gala,
            R.string.magazines_no_issue_calendar_hors,
            false,
            R.string.hp_all_gala_info,
            "gala",
            "gala",
            true
    ),
    /**
     * HISTOIRE and SANTE reuse HORS_SERIE's notification info and no-issue text ids, differing
     * only in their own title, graphic, alert and premium detail ids.
     */
    HISTOIRE(
            R.string.magazine_histoire,
            "560d3561-3789-4c2a-a2ea-6e0c3107b62c",
            R.string.settings_notifications_hors_info,
            R.drawable.new_hp_historie,
            "histoire",
            R.string.magazine_histoire_alert,
            R.string.magazine_histoire,
            R.string.magazines_no_issue_calendar_hors,
            false,
            R.string.hp_all_histoire_info,
            "histoire",
            "le-figaro-histoire"
    ),
    SANTE(
            R.string.magazine_sante,
            "9944effa-75f1-481b-beac-4b56480ac646",
            R.string.settings_notifications_hors_info,
            R.drawable.new_hp_sante,
            "sante",
            R.string.magazine_sante_alert,
            R.string.magazine_sante,
            R.string.magazines_no_issue_calendar_hors,
            false,
            R.string.hp_all_sante_info,
            "sante",
            "le-figaro-sante"
    );

    companion object {
        /**
         * Returns null without scanning when parentId is null, and null when no constant matches.
         * Otherwise it scans in declaration order and returns the first constant whose evdarixId
         * equals the argument.
         */
        fun getMagazineById(parentId: String?): Magazine? {
            parentId?.let {
                values().forEach { mag ->
                    if (mag.evdarixId == parentId)
                        // A non-local return out of the inline forEach lambda, which exits
                        // getMagazineById itself.
                        return mag
                }
            }

            return null
        }
    }

    /**
     * Built from the constant's name, not pushId; for example MADAME gives
     * "com.evdarix.standalone.app.lefigaro.settings.MADAME".
     */
    fun getNotificationsPrefsKey(): String {
        return "com.evdarix.standalone.app.lefigaro.settings.$name"
    }

    /**
     * Same scheme with a storage_ prefix; for example ART gives
     * "com.evdarix.standalone.app.lefigaro.settings.storage_ART".
     */
    fun getStoragePrefsKey(): String {
        return "com.evdarix.standalone.app.lefigaro.settings.storage_$name"
    }

    /**
     * Membership test over four constants rather than a stored field; a new premium-plus entry
     * must be added here.
     */
    fun isPremiumPlus(): Boolean = this == HORS_SERIE || this == HISTOIRE || this == SANTE || this == GALA

    /**
     * For example, TV_MAGAZINE yields "kiosk_tv_magazine".
     */
    fun getPushCategory(): String {
        return "kiosk_$pushId"
    }
}
