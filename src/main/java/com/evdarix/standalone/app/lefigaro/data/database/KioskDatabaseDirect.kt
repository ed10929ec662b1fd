/*
 * Runs synchronous lookups against the issue content provider through the caller's
 * ContentResolver, on the calling thread. Every method follows one pattern: return a fallback when
 * context is null, query CONTENT_URI, read column 0, close the cursor in finally, and swallow any
 * exception. Because of this, callers cannot tell a missing row from a failed query. The fallbacks
 * are 2, null, or a list holding whatever was read before a failure.
 */
package com.evdarix.standalone.app.lefigaro.data.database

import android.content.Context
import android.database.Cursor

object KioskDatabaseDirect {
    /**
     * Returns the status of the row whose `_id` equals issueId. It returns 2 when context is null,
     * when no row matches, or when the query throws.
     */
    fun getStatusOfIssue(context: Context?, issueId: String) : Int {
        if (context != null) {
            var cursor: Cursor? = null
            try {
                cursor = context!!.contentResolver.query(
                    KioskDatabaseContract.IssueEntry.CONTENT_URI,
                    arrayOf(KioskDatabaseContract.IssueEntry.COLUMN_STATUS),
                    "${KioskDatabaseContract.IssueEntry.COLUMN_ID} = ?",
                    arrayOf(issueId), null
                )
                // moveToFirst is false on an empty cursor, which sends control to the fallback.
                // Only the first matching row is read.
                if (cursor != null && cursor.isClosed.not() && cursor.moveToFirst()) {
                    return cursor.getInt(0)
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
        }
        return 2
    }

    /**
     * Same lookup as getStatusOfIssue but for issue_date_string. The result can also be null when
     * the stored value is NULL.
     */
    fun getIssueDateStringOfIssue(context: Context?, issueId: String) : String? {
        if (context != null) {
            var cursor: Cursor? = null
            try {
                cursor = context!!.contentResolver.query(
                    KioskDatabaseContract.IssueEntry.CONTENT_URI,
                    arrayOf(KioskDatabaseContract.IssueEntry.COLUMN_ISSUE_DATE_STRING),
                    "${KioskDatabaseContract.IssueEntry.COLUMN_ID} = ?",
                    arrayOf(issueId), null
                )
                if (cursor != null && cursor.isClosed.not() && cursor.moveToFirst()) {
                    return cursor.getString(0)
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
        }
        return null
    }

    /**
     * Collects the ids of every row whose status equals the argument, which is bound as its
     * decimal string.
     */
    fun getAllIssuesIds(context: Context?, status: Int) : List<String> {
        val allIssuesIds = mutableListOf<String>()
        if (context != null) {
            var cursor: Cursor? = null
            try {
                cursor = context!!.contentResolver.query(
                    KioskDatabaseContract.IssueEntry.CONTENT_URI,
                    arrayOf(KioskDatabaseContract.IssueEntry.COLUMN_ID),
                    "${KioskDatabaseContract.IssueEntry.COLUMN_STATUS} = ?",
                    arrayOf(status.toString()), null
                )
                if (cursor != null && cursor.isClosed.not() && cursor.moveToFirst()) {
                    // Rows are appended as they are read, so an exception part-way through returns
                    // the ids gathered so far rather than an empty list.
                    while (cursor.isAfterLast.not()) {
                        allIssuesIds.add(cursor.getString(0))
                        cursor.moveToNext()
                    }
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
        }
        return allIssuesIds
    }

    /**
     * Selects ids with the given parentId, a status of "3", and a download_pdf_timestamp strictly
     * between 0 and timestamp. With timestamp 1000, a row at 500 is returned, while rows at 0 (the
     * column default) or at 1000 are not.
     */
    fun getOutdatedIssuesIds(context: Context?, parentId: String, timestamp: Long) : List<String> {
        val allIssuesIds = mutableListOf<String>()
        if (context != null) {
            var cursor: Cursor? = null
            try {
                cursor = context!!.contentResolver.query(
                    KioskDatabaseContract.IssueEntry.CONTENT_URI,
                    arrayOf(KioskDatabaseContract.IssueEntry.COLUMN_ID),
                    "${KioskDatabaseContract.IssueEntry.COLUMN_PARENT_ID} = ? AND " +
                            "${KioskDatabaseContract.IssueEntry.COLUMN_STATUS} = ? AND " +
                            "${KioskDatabaseContract.IssueEntry.COLUMN_DOWNLOAD_PDF_TIMESTAMP} > ? AND " +
                            "${KioskDatabaseContract.IssueEntry.COLUMN_DOWNLOAD_PDF_TIMESTAMP} < ?",
                    arrayOf(parentId, "3",
                        "0", timestamp.toString()), null
                )
                if (cursor != null && cursor.isClosed.not() && cursor.moveToFirst()) {
                    while (cursor.isAfterLast.not()) {
                        allIssuesIds.add(cursor.getString(0))
                        cursor.moveToNext()
                    }
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
        }
        return allIssuesIds
    }

    /**
     * DISTINCT is placed inside the projection text, so duplicates are removed only if that text
     * reaches the SELECT unchanged. There is no selection, so every row is scanned, and the ''
     * default product id can appear as an entry.
     */
    fun getAllProductIds(context: Context?) : List<String> {
        val allProductIds = mutableListOf<String>()
        if (context != null) {
            var cursor: Cursor? = null
            try {
                cursor = context!!.contentResolver.query(
                    KioskDatabaseContract.IssueEntry.CONTENT_URI,
                    arrayOf("Distinct ${KioskDatabaseContract.IssueEntry.COLUMN_PRODUCT_ID}"),
                    null, null, null
                )
                if (cursor != null && cursor.isClosed.not() && cursor.moveToFirst()) {
                    while (cursor.isAfterLast.not()) {
                        allProductIds.add(cursor.getString(0))
                        cursor.moveToNext()
                    }
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
        }
        return allProductIds
    }
}
