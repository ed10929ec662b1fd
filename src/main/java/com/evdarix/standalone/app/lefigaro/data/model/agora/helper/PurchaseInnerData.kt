package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

/**
 * Optional purchase data that are send to the API.
 */
class PurchaseInnerData(
        val url: String?, val source: String?) {

    private val app = "Kiosk"

}
