/*
 * Turns a user-profile response into the app's User model. The nested UserResponse supplies the
 * identity fields, and the offers and roles are reduced to a premium level and a stat role string
 * on each getUser call.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

import com.evdarix.standalone.app.lefigaro.data.model.User

class UserMeResponse(
        @get:JvmName("getUserResponse") val user: UserResponse,
        val offers: List<OfferResponse>?,
        val roles: List<String>?
) {

    /**
     * A missing legacy_id becomes 0.
     */
    fun getUser(): User {
        return User(user.id, if (user.legacy_id != null) user.legacy_id else 0, user.email, user.first_name, user.last_name, user.username, premiumLevel, statRole, user.evdarixId)
    }

    /**
     * Takes the highest PREMIUM_LEVEL value over the offer slugs and ignores slugs not in the map;
     * for example, offers "bourse" and "club" give max(1, 2) = 2.
     */
    private val premiumLevel: Int
        get() {
            var level = 0
            this.offers?.forEach { offer ->
                PREMIUM_LEVEL[offer.slug]?.let { slug_level ->
                    if (slug_level > level) {
                        level = slug_level
                    }
                }
            }
            // The roles count only when no known offer raised the level, and they give level 1 if
            // they contain PREMIUM_ROLE.
            if (level == 0) {
                roles?.let {
                    if (it.contains(PREMIUM_ROLE)) {
                        level = 1
                    }
                }
            }
            return level
        }

    private val statRole: String?
        get() {
            // Joins the slugs in list order, such as "premium|bourse", and gives null when offers
            // is null or empty.
            if (offers != null && offers.isNotEmpty()) {
                return offers.joinToString("|") { it.slug }
            }
            return null
        }

    companion object {
        private val PREMIUM_LEVEL = hashMapOf(
                "premium" to 2, "semaine" to 2, "weekend" to 2, "club" to 2,
                "leparticulier_numerique" to 1, "bourse" to 1, "privilege" to 3, "premium_plus" to 3,
                "access" to 1
        )
        private const val PREMIUM_ROLE = "figaro_premium"
    }
}
