/*
 * Carries the single optional id of a play validation response.
 */
package com.evdarix.standalone.app.lefigaro.data.model.agora.helper

class PlayValidationResponse(
    val id: String?
)
