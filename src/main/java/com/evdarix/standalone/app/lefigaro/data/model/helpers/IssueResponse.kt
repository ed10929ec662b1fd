/*
 * Maps one server issue record to an Issue. getIssue fills in the id, parsed date, first product
 * id, rights flag and the first release's updated_at. The title, parent id and update time come
 * from the caller, and the other fields are null.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.model.Issue

class IssueResponse(
    @SerializedName("mid")
    val id: String,
    val date: String,
    @SerializedName("product_ids")
    val productsIds: Array<String>?,
    @SerializedName("has_right")
    private val hasRights: Boolean?,
    private val releases: List<Release>?
) {
    inner class Release(val updated_at: String?)

    fun getIssue(parentId: String, title: String, updateTimestamp: Long): Issue {
        /**
         * A missing has_right counts as no rights and is stored as 0.
         */
        val hasRights= hasRights == true
        /**
         * A null or empty product_ids array gives a null productId.
         */
        val productId = if(productsIds != null) productsIds.getOrNull(0) else null
        return Issue(
            id,
            dateToLong(),
            title,
            parentId,
            productId,
            null,
            null,
            if (hasRights) 1 else 0,
            updateTimestamp,
            null,
            null,
            getStringDate()
        )
    }

    fun dateToLong(): Long {
        return if (date != null) {
            // Parses with Commons.SERVER_DATE_FORMAT and returns epoch milliseconds.
            Commons.SERVER_DATE_FORMAT.parse(date).time
        } else {
            0
        }
    }

    private fun getStringDate():String?{
        // Gives null when releases is null or empty, or when its first element is null.
        return if(releases.isNullOrEmpty()|| releases[0] == null){
            null
        }else{
            releases[0].updated_at
        }
    }
}
