/*
 * Exposes the local "issue" SQLite table through a ContentProvider, mapping three URI shapes to
 * all issues, one issue by _id, and the issues of one magazine by parentId. Queries attach the
 * requested URI to the returned cursor for change notification, and insert, update, delete and
 * bulkInsert call notifyChange so observers can re-query. All database work goes through the
 * KioskDatabaseHelper obtained in onCreate; while that helper is null the database calls are
 * skipped. Inserts replace an existing row on conflict instead of failing.
 */
package com.evdarix.standalone.app.lefigaro.data.database

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class KioskDatabaseProvider : ContentProvider() {
    /**
     * Set only when onCreate sees a context; every database call below reaches it through ?. or a
     * null check, so nothing touches the database while it is null.
     */
    private var openHelper: KioskDatabaseHelper? = null

    /**
     * Reports success even without a context, so the provider is published while openHelper may
     * still be null.
     */
    override fun onCreate(): Boolean {
        if (context != null) {
            openHelper = KioskDatabaseHelper.getInstance(context!!)
        }

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        // Stays null when openHelper is null, in which case no notification URI is set and null is
        // returned to the caller.
        var cursor: Cursor? = null

        when (URI_MATCHER.match(uri)) {
            ISSUES -> {
                cursor = openHelper?.readableDatabase?.query(
                    "issue",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }

            SINGLE_ISSUE -> {
                val issueSelection = "_id = ?"
                // The id comes from the URI, so any selection and selectionArgs passed by the
                // caller are ignored for this match; projection and sortOrder still apply.
                val issueSelectionArgs = arrayOf(KioskDatabaseContract.IssueEntry.getIdFromUri(uri))
                cursor = openHelper?.readableDatabase?.query(
                    "issue",
                    projection,
                    issueSelection,
                    issueSelectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }

            MAGAZINE_ISSUES -> {
                val magazineIssuesSelection = "parentId = ?"
                // As with a single issue, the caller's selection is replaced, here by a parentId
                // filter built from the magazine id in the URI.
                val magazineIssuesSelectionArgs = arrayOf(KioskDatabaseContract.IssueEntry.getMagazineIdFromUri(uri))

                cursor = openHelper?.readableDatabase?.query(
                    "issue",
                    projection,
                    magazineIssuesSelection,
                    magazineIssuesSelectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }

        if (cursor != null) {
            // Registers the cursor on the requested URI, so a later notifyChange on that URI from
            // the write methods tells its observers to reload.
            cursor.setNotificationUri(context?.contentResolver, uri)
        }

        return cursor
    }

    /**
     * Both collection URIs report the directory type and the single-issue URI the item type; an
     * unknown URI throws, as in query.
     */
    override fun getType(uri: Uri): String? {
        return when (URI_MATCHER.match(uri)) {
            ISSUES -> {
                KioskDatabaseContract.IssueEntry.CONTENT_TYPE
            }

            SINGLE_ISSUE -> {
                KioskDatabaseContract.IssueEntry.CONTENT_ITEM_TYPE
            }

            MAGAZINE_ISSUES -> {
                KioskDatabaseContract.IssueEntry.CONTENT_TYPE
            }

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * Does not check the URI match: values always go into "issue" with CONFLICT_REPLACE, so a row
     * with an existing key is replaced. The returned URI is built from the "_id" value, which must
     * be present as a String in values.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        openHelper?.writableDatabase?.insertWithOnConflict(
            "issue",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )

        context?.contentResolver?.notifyChange(uri, null)

        return KioskDatabaseContract.IssueEntry.buildIssueUri(values?.get("_id") as String)
    }

    /**
     * Only the ISSUES URI deletes rows; any other URI leaves the count at 0 and sends no
     * notification.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        var rowsDeleted = 0

        when (URI_MATCHER.match(uri)) {
            ISSUES -> {
                rowsDeleted = openHelper?.writableDatabase?.delete(
                    "issue",
                    selection,
                    selectionArgs
                ) ?: 0
            }
        }

        if (rowsDeleted > 0) {
            context?.contentResolver?.notifyChange(uri, null)
        }

        return rowsDeleted
    }

    /**
     * Like delete, only the ISSUES URI updates; other URIs return 0 with no notification.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        var rowsUpdated = 0
        when (URI_MATCHER.match(uri)) {
            ISSUES -> {
                rowsUpdated = openHelper?.writableDatabase?.update(
                    "issue",
                    values,
                    selection,
                    selectionArgs
                ) ?: 0
            }
        }

        if (rowsUpdated > 0) {
            context?.contentResolver?.notifyChange(uri, null)
        }

        return rowsUpdated
    }

    /**
     * Writes every value into "issue" with replace-on-conflict through one writable database and
     * sends a single notification after the loop. The counter grows once per value, so three
     * values return 3; without a helper it returns 0 and notifies nothing.
     */
    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        var rowsInserted = 0

        if (openHelper != null) {
            val db = openHelper!!.writableDatabase
            for (value in values) {
                db.insertWithOnConflict(
                    "issue",
                    null,
                    value,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
                rowsInserted++
            }

            context?.contentResolver?.notifyChange(uri, null)
        }

        return rowsInserted
    }


    companion object {
        const val ISSUES = 100
        const val SINGLE_ISSUE = 101
        const val MAGAZINE_ISSUES = 102

        /**
         * Built once when the companion object is initialised and shared by all provider
         * instances.
         */
        private val URI_MATCHER: UriMatcher = buildUriMatcher()

        /**
         * Patterns are registered under the contract's authority; "*" matches exactly one segment,
         * so PATH_ISSUE/X is a single issue while PATH_ISSUE/PATH_ISSUE/X, having three segments,
         * is a magazine's issue list.
         */
        private fun buildUriMatcher(): UriMatcher {
            val matcher = UriMatcher(UriMatcher.NO_MATCH)
            val authority = KioskDatabaseContract.CONTENT_AUTHORITY

            // All issues
            matcher.addURI(authority, KioskDatabaseContract.PATH_ISSUE, ISSUES)

            // Magazine issues
            matcher.addURI(
                authority,
                KioskDatabaseContract.PATH_ISSUE + "/" + KioskDatabaseContract.PATH_ISSUE + "/*",
                MAGAZINE_ISSUES
            )

            // Single issue
            matcher.addURI(authority, KioskDatabaseContract.PATH_ISSUE + "/*", SINGLE_ISSUE)

            return matcher
        }
    }
}
