package com.evdarix.standalone.app.lefigaro.data.database

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

object KioskDatabaseContract {

    val CONTENT_AUTHORITY = "com.evdarix.standalone.app.lefigaro"
    val BASE_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY)

    val PATH_ISSUE = "issue"

    /**
     * COLUMN_ID repeats the `_id` name that BaseColumns also defines.
     */
    object IssueEntry : BaseColumns {
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ISSUE).build()

        /**
         * Yields "vnd.android.cursor.dir/<authority>/issue" for the list type and
         * "vnd.android.cursor.item/..." for a single row.
         */
        val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ISSUE
        val CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ISSUE

        const val TABLE_NAME = "issue"

        const val COLUMN_ID = "_id"
        const val COLUMN_STATUS = "status"
        const val COLUMN_DATE = "date"
        const val COLUMN_TITLE = "title"
        const val COLUMN_PRODUCT_ID = "productId"
        const val COLUMN_PARENT_ID = "parentId"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_PRICE = "price"
        const val COLUMN_ISSUE_DATE_STRING = "issue_date_string"
        const val COLUMN_ISSUE_DATE_DOWNLOAD_STRING = "issue_date_download_string"

        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_UPDATE_SUMMARY_TIMESTAMP = "update_summary_timestamp"
        const val COLUMN_DOWNLOAD_PDF_TIMESTAMP = "download_pdf_timestamp"

        fun buildIssueUri(issueId: String?) : Uri {
            return CONTENT_URI.buildUpon().appendPath(issueId).build()
        }

        fun buildMagazineIssuesUri(magazineId: String?) : Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_ISSUE).appendPath(magazineId).build()
        }

        /**
         * Throws IndexOutOfBoundsException for a URI with fewer than two path segments, such as
         * CONTENT_URI itself.
         */
        fun getIdFromUri(uri: Uri) : String{
            return uri.pathSegments[1]
        }

        fun getMagazineIdFromUri(uri: Uri) : String{
            return uri.pathSegments[2]
        }

        /**
         * Each pair holds a column name, then its SQL type and default. `_id` is left out because
         * createIssue adds it separately as the primary key; keeping it out also stops
         * upgradeIssue from trying to re-add it. A column added here reaches both the create path
         * and the upgrade path.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
            arrayOf(COLUMN_DATE, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_TITLE, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_PARENT_ID, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_PRODUCT_ID, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_DESCRIPTION, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_PRICE, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_ISSUE_DATE_STRING, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_ISSUE_DATE_DOWNLOAD_STRING, "TEXT DEFAULT ''"),
            arrayOf(COLUMN_STATUS, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_UPDATE_SUMMARY_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_DOWNLOAD_PDF_TIMESTAMP, "INTEGER DEFAULT 0"),
            arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER DEFAULT 0")
        )
    }
}
