/*
 * Models one issue and maps it to and from database rows: contentValues writes its columns,
 * storing the rubric summary as JSON, and newInstance rebuilds an Issue from a cursor's string
 * values. It also derives cover URLs, formatted dates and a statistics bundle from the id, date
 * and title. Column names in contentValues and newInstance must match for a round trip to restore
 * the fields.
 */
package com.evdarix.standalone.app.lefigaro.data.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.util.ArrayList
import java.util.Date
import java.util.Hashtable

class Issue(
        val id: String,
        val date: Long?,
        val title: String?,
        val parentId: String,
        val productId: String?,
        var summary: List<Rubric>?,
        val price: String?,
        var status: Int?,
        var updateTimestamp: Long? = 0,
        var updateSummaryTimestamp: Long? = 0,
        var downloadPdfTimestamp: Long? = 0,
        var issueDateString: String? = null,
        var issueDateDownloadString: String? = null
) : IssueInterface {

    // database
    val contentValues: ContentValues get() {
        // A new ContentValues is built on every read, and nullable fields are put as null rather
        // than skipped.
        val values = ContentValues()
        values.put("_id", id)
        values.put("date", date)
        values.put("title", title)
        values.put("parentId", parentId)
        values.put("productId", productId)
        // A null summary leaves the description column out, while an empty list is stored as the
        // JSON text [].
        if (summary != null) {
            values.put("description", Commons.GSON.toJson(summary))
        }
        values.put("price", price)
        values.put("status", status)
        values.put("update_timestamp", updateTimestamp)
        values.put("update_summary_timestamp", updateSummaryTimestamp)
        values.put("download_pdf_timestamp", downloadPdfTimestamp)
        values.put("issue_date_string", issueDateString)
        values.put("issue_date_download_string", issueDateDownloadString)
        return values
    }


    companion object {
        fun newInstance(cursor: Cursor): Issue {
            val values : Hashtable<String, String> = Utils.getHashtable(cursor)
            val summary = values["description"]
            var rubricList : MutableList<Rubric> = ArrayList()
            // A missing or empty description yields an empty rubric list, so summary is never null
            // after loading.
            if (!TextUtils.isEmpty(summary)) {
                rubricList.addAll(Commons.GSON.fromJson(summary, RubricListTypeToken().type))
            }
            // A missing _id or parentId throws. A non-numeric date becomes null, a missing status
            // becomes 0, and a non-numeric status or timestamp throws NumberFormatException.
            return Issue(
                    values["_id"]!!,
                    values["date"]?.toLongOrNull(),
                    values["title"],
                    values["parentId"]!!,
                    values["productId"],
                    rubricList,
                    values["price"],
                    values["status"]?.toInt() ?: 0,
                    values["update_timestamp"]?.toLong(),
                    values["update_summary_timestamp"]?.toLong(),
                    values["download_pdf_timestamp"]?.toLong(),
                    values["issue_date_string"],
                    values["issue_date_download_string"]
            )
        }
    }

    override val mainImage: String get() {
        return "http://static.covers.example/thumbnail/issue/$id/front/catalog-cover-large.jpeg"
    }

    override val thumbnail: String get() {
        return "http://static.covers.example/thumbnail/issue/$id/front/catalog-cover.jpeg"
    }


    /**
     * A null date is formatted as epoch 0 instead of failing, and the two date properties below
     * use the same fallback.
     */
    val formattedDate: String
        get() = Commons.STAT_DATE_FORMAT.format(Date(date ?: 0))

    val mainIssueFormattedDate: String
        get() = Utils.capitalize(Commons.DISPLAY_DATE_FORMAT.format(Date(date ?: 0)))

    val serverDate: String
        get() = Commons.SERVER_DATE_FORMAT.format(Date(date ?: 0))

    /**
     * Compares parentId with one fixed id, and heightRatio below depends on the result.
     */
    val isFigaro: Boolean
        get() = parentId == "7c8e3c7f-717a-4d38-87a3-d26fc8b2768e"

    /**
     * False when Utils.getMyMagazine returns null for parentId.
     */
    val isPremiumPlus: Boolean
        get() = Utils.getMyMagazine(parentId)?.isPremiumPlus ?: false

    override val issueId: String
        get() = id

    override val heightRatio: Float
        get() = if (isFigaro) 1.48f else 1.3f

    // utils

    // A downloaded issue (status 3) can be updated when its issue date differs from the downloaded one
    fun canBeUpdated(): Boolean {
        // For example, status 3 with issueDateString A and issueDateDownloadString B returns true,
        // but an equal, null or empty date string returns false.
        return  (status != null && status == 3 && !TextUtils.isEmpty(issueDateString) &&
                !TextUtils.isEmpty(issueDateDownloadString) && !(issueDateString.equals(issueDateDownloadString)))
    }

    // stat

    val statBundle: Bundle
        get() {
            // The title is used as pageName, so a null title puts a null pageName entry.
            val issueData = Bundle()
            issueData.putString("pageName", title)
            issueData.putString("publicationDate", formattedDate)
            issueData.putString("editionId", id)
            return issueData
        }
}
