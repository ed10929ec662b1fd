/*
 * Lists the two premium plans, tying each current store product id and its older ids to layout and
 * string-array resources and an item count. isThisSubscription lets callers map any purchased id,
 * current or old, back to one plan.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.evdarix.standalone.app.lefigaro.R

enum class PremiumSubscription(
    val id: Int,
    val subscriptionId: String,
    val oldSubscriptions: List<String>,
    val cardId: Int,
    val textId: Int,
    var arrayTextId: Int,
    val itemsEnabled: Int,
    val tabletItemsId: Int
) {
    PREMIUM(
        1,
        "com.lefigaro.subscription_prem_m1699",
        arrayListOf(
            "com.lefigaro.subscription_1month_plus",
            "com.lefigaro.subscription_engagement_1month_premium",
            "com.lefigaro.subscription_1month",
            "com.lefigaro.subscription_1month_v2"
        ),
        R.id.new_premium_plus_card,
        R.id.new_premium_plus,
        R.array.new_premium_plus,
        6,
        R.id.new_premium_plus_items
    ),
    PREMIUM_PLUS(
        2,
        "com.lefigaro.subscription_pplus_m2199",
        arrayListOf(
            "com.lefigaro.subscription_1month_privileges",
            "com.lefigaro.subscription_engagement_1month_premiumplus"
        ),
        R.id.new_premium_extra_card,
        R.id.new_premium_extra,
        R.array.new_premium_extra,
        7,
        R.id.new_premium_extra_items
    );

    /**
     * True when the id equals the current product id or appears in oldSubscriptions; for example,
     * an old one-month id matches PREMIUM.
     */
    fun isThisSubscription(subscriptionId: String): Boolean {
        return this.subscriptionId == subscriptionId || oldSubscriptions.contains(subscriptionId)
    }
}
