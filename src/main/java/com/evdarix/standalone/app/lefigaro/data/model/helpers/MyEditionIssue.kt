/*
 * Wraps issue data for an edition list, adding a selection flag, a formatted date, cover image
 * addresses and a statistics Bundle. The get factory copies an Issue, and it throws if the Issue's
 * date or status is null. heightRatio depends on whether parentId matches one fixed id.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import android.os.Bundle
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.IssueInterface
import java.util.Date

class MyEditionIssue(
    val id: String,
    val date: Long,
    val status: Int,
    val parentId: String,
    val title: String?
) : IssueInterface {
    var selected = false

    val formattedDate: String
    get() = Commons.STAT_DATE_FORMAT.format(Date(date))

    val isFigaro: Boolean
        get() = parentId == "7c8e3c7f-717a-4d38-87a3-d26fc8b2768e"

    override val thumbnail: String
        get() = "http://static.issues.example/thumbnail/issue/$id/front/catalog-cover.jpeg"


    override val mainImage: String
        get() = "http://static.issues.example/thumbnail/issue/$id/front/catalog-cover-large.jpeg"

    override val issueId: String
        get() = id

    /**
     * Cover aspect ratio is 1.48 for issues whose parentId passes isFigaro and 1.3 for all others.
     */
    override val heightRatio: Float
        get() {
            if (isFigaro) return 1.48f
            return 1.3f
        }

    /**
     * A new Bundle is built on each read; title may be null, so pageName can be null.
     */
    val statBundle: Bundle
        get() = Bundle().also {
            it.putString("pageName", title)
            it.putString("publicationDate", formattedDate)
            it.putString("editionId", id)
        }

    companion object {
        fun get(issue: Issue): MyEditionIssue {
            return MyEditionIssue(
                issue.id,
                issue.date!!,
                issue.status!!,
                issue.parentId,
                issue.title
            )
        }
    }
}
