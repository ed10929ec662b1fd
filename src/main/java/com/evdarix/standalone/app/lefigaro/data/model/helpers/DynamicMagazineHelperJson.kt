/*
 * Holds the parsed magazine configuration, which has two subscription tiers with ordered id lists
 * and the magazine entries. Each entry is marked premium-plus when its evdarixId appears in the
 * premiumPlus order.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.evdarix.standalone.app.lefigaro.data.model.DynamicMagazine

class DynamicMagazineHelperJson(
    val premium: DynamicMagazineHelperSubscription?,
    val premiumPlus: DynamicMagazineHelperSubscription?,
    val dynamicMagazines: List<DynamicMagazineHelper?>?
) {
    fun getDynamicMagazinesList(): List<DynamicMagazine> {
        val dynamicMagazines = mutableListOf<DynamicMagazine>()
        if (this.dynamicMagazines.isNullOrEmpty()) {
            return dynamicMagazines
        }
        // Null entries and entries rejected by getDynamicMagazine are skipped, and the input order
        // is kept.
        this.dynamicMagazines.forEach {
            // A missing premiumPlus tier or a missing order list gives false.
            val isPremiumPlus = premiumPlus?.order?.contains(it?.evdarixId) == true
            val dynamicMagazine = it?.getDynamicMagazine(isPremiumPlus)
            dynamicMagazine?.let { dynamicMagazines.add(dynamicMagazine) }
        }
        return dynamicMagazines
    }

    /**
     * Premium ids come first, then premium-plus ids, and ids found in both tiers stay duplicated.
     */
    fun getPossibleOrder(): List<String?> {
        val possibleOrder = mutableListOf<String?>()
        premium?.let { possibleOrder.addAll(it.getPossibleOrder()) }
        premiumPlus?.let { possibleOrder.addAll(it.getPossibleOrder()) }
        return possibleOrder
    }
}
