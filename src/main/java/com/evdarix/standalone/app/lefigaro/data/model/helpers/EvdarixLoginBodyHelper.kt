/*
 * Builds the JSON-RPC 2.0 "authenticate" request object, whose field names, with their
 * @SerializedName overrides, become the JSON keys. Login and password sit under
 * params.sync.params, next to fixed auth, point-of-sale and database values.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons

class EvdarixLoginBodyHelper(
    private val method: String = "authenticate",
    private val jsonrpc: String = "2.0",
    private val id: Int = 0,
    login: String,
    password: String
) {
    /**
     * Login and password are plain constructor arguments, so they are stored only inside this
     * nested object.
     */
    private val params = Params(sync = Sync(SyncParams(login, password)))

    class Params(
        private val auth: Auth = Auth(),
        @SerializedName("point_of_sale")
        private val pointOfSale: String = "YOUR_BUSINESS_ID",
        private val database: String = "YOUR_DATABASE_ID",
        private val sync: Sync
    )

    class Auth(
        private val business: String = "YOUR_BUSINESS_ID",
        private val basic_auth: String = Commons.SOMETHING_IMPORTANT
    )

    class Sync(
        private val params: SyncParams
    )

    class SyncParams(
        private val login: String,
        private val password: String
    )
}
