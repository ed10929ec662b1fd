/*
 * Gson maps a JSON object with an "items" list and a "type" string.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Sections(
        @SerializedName("items") var items: ArrayList<Items> = arrayListOf(),
        @SerializedName("type") var type: String? = null
)
