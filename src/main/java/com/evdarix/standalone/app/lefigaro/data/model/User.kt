/*
 * Derives premium status solely from premiumLevel. isPremium treats any positive level as premium,
 * and getTextPremiumLevel maps levels 1 to 3 to display labels.
 */
package com.evdarix.standalone.app.lefigaro.data.model

/**
 * Class User.
 * This object contains informations on connected user
 */
class User(
        val id: String,
        val legacyId: Int,
        val email: String,
        val firstName: String?,
        val lastName: String?,
        val username: String?,
        val premiumLevel: Int,
        val statRoles: String?,
        val evdarixUserId: String?
) {
    /**
     * Zero or negative levels count as not premium.
     */
    fun isPremium(): Boolean {
        return premiumLevel > 0
    }

    /**
     * For example, 2 maps to "Premium"; 0, negative values and anything above 3 map to "None".
     */
    fun getTextPremiumLevel(): String {
        return when (premiumLevel) {
            1 -> "Access"
            2 -> "Premium"
            3 -> "Premium+"
            else -> "None"
        }
    }

    fun getReportMistakeRole(): String {
        return ""
    }

    fun isJournalist(): Boolean {
        return false
    }
}
