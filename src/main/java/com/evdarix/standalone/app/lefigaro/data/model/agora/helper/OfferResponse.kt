/*
 * Holds one offer's slug, which UserMeResponse maps to a premium level.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

class OfferResponse(
    val slug: String
)
