/*
 * Holds one tier's ordered magazine ids. getPossibleOrder copies them without nulls or empty
 * strings and returns an empty list when order is null.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

class DynamicMagazineHelperSubscription(
    val order: List<String?>?
) {
    fun getPossibleOrder(): List<String?> {
        val possibleOrder = mutableListOf<String?>()
        order
            ?.filterNotNull()
            ?.filterNot(String::isEmpty)
            ?.let(possibleOrder::addAll)
        return possibleOrder
    }
}
