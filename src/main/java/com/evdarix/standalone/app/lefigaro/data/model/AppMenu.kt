/*
 * Defines a fixed set of sibling apps, each pairing a menu label string resource, a menu drawable,
 * an Android package name and a tracking id, and resolves an entry from a package name.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import com.evdarix.standalone.app.lefigaro.R

enum class AppMenu (val stringId: Int, val gfxId: Int, val packageName: String, val adjustId: String) {
    LE_FIGARO(R.string.menu_le_figaro, R.drawable.menu_le_figaro, "fr.playsoft.lefigarov3", "uoel522"),
    CROSSWORDS(R.string.menu_crosswords, R.drawable.menu_games, "fr.figaro.crosswords", "yab3i1q"),
    CUISINE(R.string.menu_cuisine, R.drawable.menu_cuisine, "com.lefigaro.recipe", "gkayy82"),
    MADAME(R.string.menu_madame, R.drawable.menu_madame, "com.lefigaro.madamefigaro", "jo33npy"),
    SPORT(R.string.menu_sport, R.drawable.menu_sport, "com.sport24.android", "a13oznr"),
    TVMAG(R.string.menu_tvmag, R.drawable.menu_tvmag, "com.figaro.tvmag.fr", "s75cdl0"),
    GOLF(R.string.menu_golf, R.drawable.menu_golf, "com.figaro.figarogolf", "xtbyi10")
    ;

    /**
     * Computed on each read by appending adjustId to the app.adjust.com base, so each entry gets
     * its own tracking link.
     */
    val adjustUrl: String
        get() = "https://app.adjust.com/${adjustId}"

    companion object {
        // Falls back to LE_FIGARO when no entry matches the package name
        fun getAppMenu(packageName: String): AppMenu {
            // Entries are scanned in declaration order, and the scan stops at the first exact,
            // case-sensitive package name match.
            var currentAppMenu = LE_FIGARO
            for (appMenu in values()) {
                if (appMenu.packageName == packageName) {
                    currentAppMenu = appMenu
                    break
                }
            }
            return currentAppMenu
        }


    }
}
