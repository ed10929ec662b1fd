/*
 * Holds a user's profile fields and partner identifiers, and derives evdarixId from those
 * identifiers.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

class UserResponse(
        val id: String,
        val legacy_id: Int?,
        val email: String,
        val username: String,
        val first_name: String?,
        val last_name: String?,
        val partner_identifiers: List<PartnerIdentifier?>?
) {

    inner class PartnerIdentifier(
            val source: String?,
            val external_id: String?
    )

    /**
     * Returns the external_id of the first identifier whose source equals EVDARIX_SOURCE and whose
     * id is not empty; it skips null entries and returns null when none match.
     */
    val evdarixId: String?
        get() {
            partner_identifiers?.forEach {
                it?.let {
                    if (EVDARIX_SOURCE == it.source && it.external_id != null && it.external_id.isNotEmpty()) {
                        return it.external_id
                    }
                }
            }
            return null
        }

    companion object {
        private const val EVDARIX_SOURCE = "evdarix"
    }
}
