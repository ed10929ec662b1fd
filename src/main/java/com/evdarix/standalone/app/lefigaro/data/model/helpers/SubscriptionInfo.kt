/*
 * Holds a currency code with a price stored as a Long.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

class SubscriptionInfo(val currency: String, val longPrice: Long)
