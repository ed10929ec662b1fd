/*
 * Holds the sections that Gson maps from a JSON "sections" array.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Content(
    @SerializedName("sections")
    var sections: ArrayList<Sections> = ArrayList()
)
