/*
 * Reads a catalog reply that nests titles, versions and issues. getIssues flattens the tree into
 * Issue objects tagged with the title id, the version name and the caller's timestamp, and
 * getOldestIssueTime finds the smallest issue date.
 */
package com.evdarix.standalone.app.lefigaro.data.model.helpers

import com.google.gson.annotations.SerializedName
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import kotlin.math.min

class CatalogResponse(private val result: Result?) {

    /**
     * Keeps title, then version, then issue order; a null result or null values gives an empty
     * array.
     */
    fun getIssues(updateTimestamp: Long): Array<Issue> {
        val resultArray = ArrayList<Issue>()
        result?.values?.forEach { newspaperTitle ->
            newspaperTitle.versions.forEach { version ->
                version.issues.forEach { issue ->
                    resultArray.add(issue.getIssue(newspaperTitle.id, version.name, updateTimestamp))
                }
            }
        }
        return resultArray.toTypedArray()
    }

    fun getOldestIssueTime(): Long {
        // Starts at Long.MAX_VALUE, so with no issues the caller gets Long.MAX_VALUE.
        var oldest = Long.MAX_VALUE
        result?.values?.forEach { newspaperTitle ->
            newspaperTitle.versions.forEach { version ->
                version.issues.forEach { issue ->
                    oldest = min(oldest, issue.dateToLong())
                }
            }
        }
        return oldest
    }

    class Result(@SerializedName("value") val values: List<NewspaperTitle>) {

        class NewspaperTitle(@SerializedName("mid") val id: String, val versions: List<Version>)

        class Version(val name: String, val issues: List<IssueResponse>)
    }

}
