/*
 * One main-page section holding a type code (see constants below), a title, its issues and an id.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.utils.Utils

class MainPageItem(
    val type: Int,
    val title: String,
    val items: ArrayList<Issue>,
    val id: String
) {
    fun isPremiumPlus(): Boolean {
        // True only when Utils finds a magazine for this id and that magazine is flagged
        // premium-plus.
        return Utils.getMyMagazine(this.id)?.isPremiumPlus == true
    }

    companion object {
        const val MAIN_ITEM = 1
        const val ALL_MAGAZINES = 3
        const val STANDARD = 4
    }
}
