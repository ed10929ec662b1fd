package com.evdarix.standalone.app.lefigaro.data.services

import android.app.IntentService
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.koushikdutta.ion.Ion
import com.evdarix.foundation.CompleteArchive
import com.evdarix.foundation.Foundation
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.communication.KioskRestClient
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseDirect
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseHelper
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.helpers.CatalogBodyHelper
import com.evdarix.standalone.app.lefigaro.data.model.helpers.IssueBodyHelper
import com.evdarix.standalone.app.lefigaro.data.model.helpers.IssueBuyBodyHelper
import com.evdarix.standalone.app.lefigaro.data.model.helpers.IssueBuyResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.RightsBodyHelper
import com.evdarix.standalone.app.lefigaro.data.model.helpers.RightsResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.SingleIssueResponse
import com.evdarix.standalone.app.lefigaro.data.model.helpers.SubscriptionBuyBodyHelper
import com.evdarix.standalone.app.lefigaro.data.model.helpers.TicketBodyHelper
import com.evdarix.standalone.app.lefigaro.data.model.helpers.TicketResponse
import com.evdarix.standalone.app.lefigaro.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadService : IntentService("DownloadService") {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        //retrieve the type of operation to be performed
        val operationType = intent?.getIntExtra(Intent.EXTRA_TEXT, 0)
        //depending on the type of operation calls the correspondent method
        if (operationType != null && operationType == DOWNLOAD_CATALOG) {
            this.fetchCatalog(
                    intent.getIntExtra("items_count", 0),
                    intent.getStringExtra("title"),
                    intent.getStringExtra("start_date"),
                    intent.getStringExtra("end_date"))

        } else if (operationType != null && operationType == DOWNLOAD_ISSUE)
            this.fetchIssue(intent.getStringExtra("issue_id"))
        else if (operationType != null && operationType == BUY_ISSUE)
            this.buyIssue(Commons.GSON.fromJson(intent.getStringExtra("issue"), Issue::class.java), intent.getStringExtra("recipe"))
        else if (operationType != null && operationType == DOWNLOAD_PDF)
            this.downloadPDF(intent.getStringExtra("issue_id"))
        else if (operationType != null && operationType == DOWNLOAD_RIGHTS)
            this.downloadRights()
        else if (operationType != null && operationType == SEND_SUBSCRIPTION)
            this.sendSubscription(intent.getStringExtra("recipe"), intent.getStringExtra("subscription_id"))
        else
            throw UnsupportedOperationException()
    }

    /**
     * Makes the rest call to sent the subscription
     */
    private fun sendSubscription(token: String?, subscriptionId: String?) {
        if (token != null && token.isNotEmpty() && subscriptionId != null && subscriptionId.isNotEmpty()) {
            val subBody = SubscriptionBuyBodyHelper(token = token, subscriptionId = subscriptionId)
            KioskRestClient.instance.kioskApiCalls.sendSubscription(subBody.requestBody).enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                    DownloadService.downloadRights(applicationContext)
                }

                override fun onFailure(call: Call<Any>?, t: Throwable?) {
                    // do nothing
                }
            })
        }
    }

    /**
     * Fetches the catalog
     *
     * @param itemsCount The number of items to be download
     * @param startDate  The calendar start date
     * @param endDate    The calendar end date
     * @param title      The calendar issue title
     */
    private fun fetchCatalog(itemsCount: Int, title: String?, startDate: String?, endDate: String?) {
        fetchCatalogDirectly(applicationContext, itemsCount, title, startDate, endDate)
    }


    private fun buyIssue(issueObject: Issue, recipe: String?) {
        if (recipe != null) {
            val buyBodyHelper = IssueBuyBodyHelper(token = recipe, issue = issueObject)

            //makes the rest call
            KioskRestClient.instance.kioskApiCalls.buyIssue(buyBodyHelper.getRequestBody()).enqueue(object : Callback<IssueBuyResponse> {
                override fun onResponse(call: Call<IssueBuyResponse>?, response: Response<IssueBuyResponse>?) {
                    if (response != null) {
                        val body = response.body()
                        if (body != null && body.isValid() == true) {
                            val values = ContentValues()
                            values.put("status", 1)
                            val readableDatabase = KioskDatabaseHelper.getInstance(applicationContext).writableDatabase
                            readableDatabase.update("issue", values, "_id = ?", Array(1) { issueObject.id })
                            this@DownloadService.downloadPDF(issueObject.id)
                        }
                    }
                }

                override fun onFailure(call: Call<IssueBuyResponse>?, t: Throwable?) {
                    // do nothing
                }
            })
        }
    }

    /**
     * Makes the rest call to fetch an issue header details
     *
     * @param issueId The issue id
     */
    private fun fetchIssue(issueId: String?) {
        if (issueId != null) {
            val issueBody = IssueBodyHelper(issue = issueId)
            KioskRestClient.instance.kioskApiCalls.getIssue(issueBody.getRequestBody()).enqueue(object : Callback<SingleIssueResponse> {
                override fun onResponse(call: Call<SingleIssueResponse>?, response: Response<SingleIssueResponse>?) {
                    if (response != null) {
                        val body = response.body()
                        if (body != null && (body.summary?.size ?: 0) > 0) {
                            val values = ContentValues()
                            values.put("description", Commons.GSON.toJson(response.body()?.summary))
                            values.put("update_summary_timestamp", System.currentTimeMillis())
                            contentResolver.update(KioskDatabaseContract.IssueEntry.CONTENT_URI, values, "_id = ?", Array(1) { issueId })
                            return
                        }
                    }
                    sendSummaryDownloadError(issueId)
                }

                override fun onFailure(call: Call<SingleIssueResponse>?, t: Throwable?) {
                    sendSummaryDownloadError(issueId)
                }
            })
        }
    }

    /**
     * Downloads the rights
     */
    private fun downloadRights() {
        //  check if do not have the deviceId
        if (TextUtils.isEmpty(Commons.getDeviceId()))
            OtherService.getDeviceIdDirectly(applicationContext)

        var issuesIds: Array<String>
        if (Commons.getUser() == null && Commons.getPremiumLevelFromSubscription() == 0) {
            //stores the ids of the issues of the catalog
            issuesIds = KioskDatabaseDirect.getAllIssuesIds(applicationContext, 1).toTypedArray()

        } else {
            //stores the ids of the issues of the catalog
            issuesIds = KioskDatabaseDirect.getAllIssuesIds(applicationContext, 0).toTypedArray()
        }
        if (issuesIds.isNotEmpty()) {
            val body = RightsBodyHelper(issues = issuesIds)

            KioskRestClient.instance.kioskApiCalls.getRights(body.requestBody).enqueue(object : Callback<RightsResponse> {
                override fun onResponse(call: Call<RightsResponse>?, response: Response<RightsResponse>?) {
                    var rightsMap: Map<String, Boolean>? = null
                    //get the map of issue ids and respective rights
                    if (response != null && response.body() != null)
                        rightsMap = response.body()?.mapInfo

                    //if the map is not null
                    if (rightsMap != null) {
                        try {
                            val readableDatabase = KioskDatabaseHelper.getInstance(applicationContext).writableDatabase
                            val values = ContentValues()

                            //first update all that we now have the access for
                            values.put("status", 1)
                            for (id in rightsMap.keys)
                                if (rightsMap[id] == true)
                                    readableDatabase.update("issue", values,
                                            "_id = ? AND status = ?", arrayOf(id, "0"))

                            //then update all that we do not have the access for
                            values.clear()
                            values.put("status", 0)
                            for (id in rightsMap.keys)
                                if (rightsMap[id] == false)
                                    readableDatabase.update("issue", values,
                                            "_id = ? AND status = ?", arrayOf(id, "1"))

                            //notify the database that we have a change
                            contentResolver.notifyChange(KioskDatabaseContract.IssueEntry.CONTENT_URI, null)
                        } catch (e: Exception) {
                            Utils.handleException(e)
                        }

                    }
                }

                override fun onFailure(call: Call<RightsResponse>?, t: Throwable?) {
                    // do nothing
                }
            })
        }
    }

    /**
     * Download the PDF of an issue
     *
     * @param issueId The issue id
     */
    private fun downloadPDF(issueId: String?) {
        if (issueId != null && KioskDatabaseDirect.getStatusOfIssue(applicationContext, issueId) != 2) {

            val values = ContentValues()
            //update the status to downloading
            values.put("status", 2)
            contentResolver.update(KioskDatabaseContract.IssueEntry.CONTENT_URI, values, "_id = ?", Array(1) { issueId })
            //makes the rest call to get the ticket id of the pdf
            val ticketBody = TicketBodyHelper(issueId = issueId)
            KioskRestClient.instance.kioskApiCalls.getTicket(ticketBody.getRequestBody()).enqueue(object : Callback<TicketResponse> {
                override fun onResponse(call: Call<TicketResponse>?, response: Response<TicketResponse>?) {
                    var ticketId: String? = null
                    //retrieve the ticket id from the response
                    if (response != null && response.body() != null)
                        ticketId = response.body()?.getTicketId()

                    if (!TextUtils.isEmpty(ticketId)) {
                        val archiveFile = Utils.getArchivePath(applicationContext, issueId)
                        //if the archive file already exists deletes it
                        if (archiveFile.exists())
                            archiveFile.delete()

                        //downloads the archive from the server
                        Ion.with(applicationContext)
                                .load(Utils.getPdfUrl(ticketId!!))
                                .setHandler(null)
                                .progressHandler { downloaded, total ->
                                    val percentage = (100 * downloaded / total).toInt()
                                    val intent = Intent()
                                    intent.action = "figaro.action.DOWNLOAD_PDF_PROGRESS"
                                    intent.putExtra("issue_id", issueId)
                                    intent.putExtra("percentage", percentage)
                                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                                }
                                .write(archiveFile).withResponse().setCallback { e, result ->
                                    if (e == null && result.headers != null && result.headers.code() == 200 && result.result != null && result.result.exists() && result.result.length() > 0) {
                                        //upon complete try to unpack the archive to the content path
                                        try {
                                            val path = Utils.getContentPath(applicationContext, issueId)
                                            Utils.removeAllFilesInDirectory(path, false)
                                            val archive = CompleteArchive(Foundation.createContext(applicationContext), archiveFile)
                                            checkNotNull(archive.unpackTo(path)) { "The archive could not be unpacked" }
                                            //upon success deletes the archive file
                                            archiveFile.delete()
                                            val values = ContentValues()
                                            //update the values
                                            values.put("status", 3)
                                            values.put("download_pdf_timestamp", System.currentTimeMillis())
                                            values.put("issue_date_download_string", KioskDatabaseDirect.getIssueDateStringOfIssue(applicationContext, issueId))
                                            contentResolver.update(KioskDatabaseContract.IssueEntry.CONTENT_URI, values, "_id = ?", Array(1) { issueId })
                                        } catch (ex: Exception) {
                                            Utils.handleException(ex)
                                            sendPdfDownloadError(issueId)
                                        }

                                    } else {
                                        sendPdfDownloadError(issueId)
                                    }
                                }

                    } else {
                        sendPdfDownloadError(issueId)
                    }
                }

                override fun onFailure(call: Call<TicketResponse>?, t: Throwable?) {
                    sendPdfDownloadError(issueId)
                }
            })
        }
    }

    /**
     * Sends a localbroadcast to warn that the summary was not possible to download
     *
     * @param issueId The issue id
     */
    private fun sendSummaryDownloadError(issueId: String?) {
        val intent = Intent()
        intent.action = "figaro.action.DOWNLOAD_SUMMARY_FAILED"
        intent.putExtra("issue_id", issueId)
        LocalBroadcastManager.getInstance(this@DownloadService).sendBroadcast(intent)
    }

    /**
     * Resets the status of the issue on the database and sends a localbroadcast to warn of the failure
     *
     * @param issueId The issue id
     */
    private fun sendPdfDownloadError(issueId: String?) {
        val values = ContentValues()
        //reset the status
        values.put("status", 1)
        contentResolver.update(KioskDatabaseContract.IssueEntry.CONTENT_URI, values, "_id = ?", Array(1) { issueId })
        val intent = Intent()
        intent.action = "figaro.action.DOWNLOAD_PDF_FAILED"
        intent.putExtra("issue_id", issueId)
        LocalBroadcastManager.getInstance(this@DownloadService).sendBroadcast(intent)
    }

    companion object {

        //operation types
        private const val DOWNLOAD_CATALOG = 1
        private const val DOWNLOAD_ISSUE = 3
        private const val BUY_ISSUE = 7
        private const val DOWNLOAD_PDF = 5
        private const val DOWNLOAD_RIGHTS = 6
        private const val SEND_SUBSCRIPTION = 8

        /**
         * Utility method to run the download calendar operation on the background
         *
         * @param context    The application context
         * @param itemsCount The number of items to be download
         * @param startDate  The calendar start date
         * @param endDate    The calendar end date
         * @param title      The calendar issue title
         */
        fun downloadCatalog(context: Context?, itemsCount: Int, title: String?, startDate: String?, endDate: String?) {
            if (context == null)
                return
            try {
                //creates the downalod catalog service intent and send it to the os
                val downloadCatalogIntent = Intent(context, DownloadService::class.java)
                downloadCatalogIntent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_CATALOG)
                downloadCatalogIntent.putExtra("items_count", itemsCount)
                downloadCatalogIntent.putExtra("title", title)
                downloadCatalogIntent.putExtra("start_date", startDate)
                downloadCatalogIntent.putExtra("end_date", endDate)
                context.startService(downloadCatalogIntent)
            } catch (e: Exception) {
                Utils.handleException(e)
            }

        }

        /**
         * Utility method to run the download issue header operation on the background
         *
         * @param context The application context
         * @param issue   The issue id
         */
        fun downloadIssue(context: Context?, issue: String?) {
            if (context == null || TextUtils.isEmpty(issue))
                return
            //creates the download issue service intent and send it to the os
            val downloadIssueIntent = Intent(context, DownloadService::class.java)
            downloadIssueIntent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_ISSUE)
            downloadIssueIntent.putExtra("issue_id", issue)
            context.startService(downloadIssueIntent)
        }

        /**
         * Utility method to run the buy issue operation on the background
         *
         * @param context The application context
         * @param issue   The issue object
         * @param token   The purchase token
         */
        fun buyIssue(context: Context?, issue: Issue, token: String) {
            if (context == null)
                return
            //creates the buy issue service intent and send it to the os
            val downloadIssueIntent = Intent(context, DownloadService::class.java)
            downloadIssueIntent.putExtra(Intent.EXTRA_TEXT, BUY_ISSUE)
            downloadIssueIntent.putExtra("issue", Commons.GSON.toJson(issue))
            downloadIssueIntent.putExtra("recipe", token)
            context.startService(downloadIssueIntent)
        }

        /**
         * Utility method to run the send subscription operation on the background
         *
         * @param context        The application context
         * @param token          The purchase token
         * @param subscriptionId The subscription id
         */
        fun sendSubscription(context: Context?, token: String?, subscriptionId: String?) {
            if (context == null || token == null || subscriptionId == null)
                return
            //creates the send subscription service intent and send it to the os
            val sendSubscriptionIntent = Intent(context, DownloadService::class.java)
            sendSubscriptionIntent.putExtra(Intent.EXTRA_TEXT, SEND_SUBSCRIPTION)
            sendSubscriptionIntent.putExtra("recipe", token)
            sendSubscriptionIntent.putExtra("subscription_id", subscriptionId)
            context.startService(sendSubscriptionIntent)
        }

        /**
         * Utility method to run the download pdf operation on the background
         *
         * @param context The application context
         * @param issueId The issue id
         */
        fun downloadPdf(context: Context?, issueId: String?) {
            if (context == null || TextUtils.isEmpty(issueId))
                return
            //creates the download pdf service intent and send it to the os
            val downloadIssueIntent = Intent(context, DownloadService::class.java)
            downloadIssueIntent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_PDF)
            downloadIssueIntent.putExtra("issue_id", issueId)
            context.startService(downloadIssueIntent)
        }

        /**
         * Utility method to run the download rights operation on the background
         *
         * @param context The application context
         */
        fun downloadRights(context: Context?) {
            if (context == null)
                return
            //creates the download rights service intent and send it to the os
            val downloadRightsIntent = Intent(context, DownloadService::class.java)
            downloadRightsIntent.putExtra(Intent.EXTRA_TEXT, DownloadService.DOWNLOAD_RIGHTS)
            context.startService(downloadRightsIntent)
        }

        /**
         * Sends a localbroadcast to warn that the issue download was not possible at a given date
         *
         * @param context  The application context
         * @param date     The issue date to be downloaded
         * @param parentId The calendar position id
         */
        fun sendIssueDateIssueFail(context: Context, date: String, parentId: String) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent()
            intent.action = "figaro.action.SINGLE_CALENDAR_FAILED"
            intent.putExtra("parent_id", parentId)
            intent.putExtra("date", date)
            localBroadcastManager.sendBroadcast(intent)
        }

        /**
         * Sends a localbroadcast to warn that we have no more issues to download
         *
         * @param context  The application context
         * @param parentId The calendar position id
         */
        fun sendNoMoreItems(context: Context, parentId: String) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent()
            intent.action = "figaro.action.NO_MORE_ITEMS"
            intent.putExtra("parent_id", parentId)
            localBroadcastManager.sendBroadcast(intent)
        }

        /**
         * Fetches the catalog
         *
         * @param context    The application context
         * @param itemsCount The number of items to be download
         * @param startDate  The calendar start date
         * @param endDate    The calendar end date
         * @param title      The calendar issue title
         */
        fun fetchCatalogDirectly(context: Context?, itemsCount: Int, title: String?, startDate: String?, endDate: String?) {
            if (context == null)
                return

            //  check if do not have the deviceId
            if (TextUtils.isEmpty(Commons.getDeviceId()))
                OtherService.getDeviceIdDirectly(context)

            val catalogBody = CatalogBodyHelper(itemsPerTitle = itemsCount, title = title, startDate = startDate, endDate = endDate)
            KioskRestClient.instance.kioskApiCalls.getCatalog(catalogBody.getRequestBody()).enqueue(DownloadServiceCompanionFetchCatalogDirectlyClosure1x1(context, startDate, endDate, title))
        }
    }
}
