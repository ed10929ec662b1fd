/*
 * Handles the Retrofit result of a catalog request and writes it into the local issue table. On
 * success each parsed issue is merged with its stored row, read through the content resolver, so
 * local fields survive the refresh. All issues are then written in one SQLite transaction, stale
 * rows may be deleted, and observers of the issue URI are notified. Afterwards the start date, end
 * date and title select which outcome is reported: a missing issue for a single date, the update
 * time of a full refresh, or "no more items" for a range.
 */
package com.evdarix.standalone.app.lefigaro.data.services

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseHelper
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.helpers.CatalogResponse
import com.evdarix.standalone.app.lefigaro.data.workers.CheckSubscriptionWorker
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadServiceCompanionFetchCatalogDirectlyClosure1x1 internal constructor(private val context: Context, private val startDate: String?, private val endDate: String?, private val title: String?): Callback<CatalogResponse> {
    override fun onFailure(call: Call<CatalogResponse>, t: Throwable) {
        // Only a single-date request, where start equals end, with a title reports a failure; any
        // other failed call is silently ignored.
        if(startDate != null && endDate!= null && startDate == endDate && this.title != null) {
            DownloadService.sendIssueDateIssueFail(this.context,startDate, this.title)
        }
    }


    override fun onResponse(call: Call<CatalogResponse>, response: Response<CatalogResponse>) {


        // The time is captured once so that the delete below compares update_timestamp against
        // exactly the value handed to getIssues.
        val now = System.currentTimeMillis()
        val parsedIssues = response.body()?.getIssues(now)
        if (parsedIssues != null) {

            // Check old database entries, in order to see if any update must be fetched again
            for (issue in parsedIssues) {
                var cursor: Cursor? = null
                try {
                    // Each issue is queried and merged on its own, so an exception is logged for
                    // that issue and the loop goes on with the next one.
                    cursor = context.contentResolver.query(KioskDatabaseContract.IssueEntry.buildIssueUri(issue.id), null, null, null, null)

                    if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                        val oldIssue = Issue.newInstance(cursor)

                        val status = oldIssue.status
                        // Only a stored status above 1 replaces the fresh one: stored 3 with fresh
                        // 0 keeps 3, while stored 1 keeps the fresh value.
                        if (status != null && status > 1) {
                            issue.status = oldIssue.status
                        }
                        issue.summary = oldIssue.summary
                        issue.updateSummaryTimestamp = oldIssue.updateSummaryTimestamp
                        issue.downloadPdfTimestamp = oldIssue.downloadPdfTimestamp
                        issue.issueDateDownloadString = oldIssue.issueDateDownloadString

                        // When both date strings are non-empty and differ, both images are fetched
                        // again with memory and network caching disabled, so a stale copy is not
                        // reused.
                        if (!TextUtils.isEmpty(issue.issueDateString) && !TextUtils.isEmpty(oldIssue.issueDateString) && !issue.issueDateString.equals(oldIssue.issueDateString)) {
                            Picasso.get().load(issue.mainImage).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fetch()
                            Picasso.get().load(issue.thumbnail).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fetch()
                        }
                    }
                } catch (e: Exception) {
                    Utils.handleException(e)
                } finally {
                    cursor?.close()
                }
            }

            val db = KioskDatabaseHelper.getInstance(context).getWritableDatabase()
            try {
                // If any insert or the delete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls back every write.
                db.beginTransaction()
                for (issue in parsedIssues) {
                    db.insertWithOnConflict("issue", "_id", issue.contentValues,
                            SQLiteDatabase.CONFLICT_REPLACE)
                }

                // Remove this title's not downloaded issues that were not part of this update
                if (startDate == null && endDate == null && title != null) {
                    val selection = "update_timestamp != ? AND status = ? AND parentId = ?"
                    val selectionArgs = arrayOf(now.toString() + "", "0", title)
                    db.delete("issue", selection, selectionArgs)
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Utils.handleException(e)
            } finally {
                db.endTransaction()
            }

            // This runs even after a rollback, because it follows the finally block.
            context.contentResolver.notifyChange(KioskDatabaseContract.IssueEntry.CONTENT_URI, null)
        }


        // A single-date request returns here, so none of the timestamp updates below run for it.
        if(startDate != null && endDate!=null && startDate == endDate && this.title!= null) {
            if (parsedIssues != null && parsedIssues.size != 0) {
                return
            }
            DownloadService.sendIssueDateIssueFail(context, startDate, this.title)
            return
        }

        if(title!=null && parsedIssues !=null && parsedIssues.size !=0) {
            // If the body is missing at this point, Long.MAX_VALUE is stored instead.
            Commons.getLastMagazineDate()[title] = response.body()?.getOldestIssueTime() ?: java.lang.Long.MAX_VALUE
        }

        if (startDate == null && endDate == null) {
            if (this.title == null) {
                Commons.setLastHpUpdate(System.currentTimeMillis())

                //Schedule CheckSubscriptionWorker only if there are no registered product
                if (Commons.getProductSkuDetails().size == 0) {
                    CheckSubscriptionWorker.scheduleWork()
                }
            } else {
                Commons.getLastMagazineUpdate()[title] = System.currentTimeMillis()
            }
        } else if ((parsedIssues == null || parsedIssues.size == 0) && title != null) {
            DownloadService.sendNoMoreItems(context, this.title)
        }
    }
}
