/*
 * Holds an access flag, false by default, and an optional partner name and location.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

class CheckIpResponse(
        val access: Boolean = false,
        val partner: Partner?
) {
    inner class Partner(
            val name: String?,
            val location: String?
    )
}
