/*
 * Runs kiosk housekeeping jobs on the worker thread of an IntentService. Each public companion
 * function packs an integer job code under Intent.EXTRA_TEXT, plus any arguments as extras, and
 * starts the service; onHandleIntent then sends that code to the matching private method. The jobs
 * clear or re-download issues by deleting their files and resetting their rows, fetch widget
 * images, store the ad-tracking flag and device id in Commons and preferences, and subscribe to or
 * unsubscribe from Firebase Messaging topics. IntentService handles queued intents one at a time,
 * so jobs started in order also run in that order.
 */
package com.evdarix.standalone.app.lefigaro.data.services

import android.app.IntentService
import android.appwidget.AppWidgetManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.URLUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseDirect
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseHelper
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The string passed to IntentService names its worker thread; every job below runs on that thread,
 * so blocking calls such as the advertising ID lookup are allowed here.
 */
class OtherService : IntentService("DownloadService") {

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * A missing job code reads as 0, which matches no constant and falls to the throwing else
     * branch, as does any unknown code.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) throw UnsupportedOperationException()
        when (intent.getIntExtra(Intent.EXTRA_TEXT, 0)) {
            GET_DEVICE_ID -> getDeviceIdInternal()
            RESET_DOWNLOAD_STATUS -> resetDownloadStatus()
            SUBSCRIBE_TO_PUSH -> subscribeToPush(intent.getStringExtra("category"), intent.getBooleanExtra("is_subscribe", false))
            REMOVE_ITEMS -> removeItems(intent.getStringArrayExtra("issue_ids"))
            GET_FCM_TOKEN -> getFcmToken()
            REMOVE_OLD_ITEMS -> removeOldItems()
            DOWNLOAD_IMAGES_WIDGET -> downloadWidgetImages(intent.getStringExtra("widget_folder"), intent.getStringArrayExtra("urls"), intent.getIntExtra("widget_id", 0))
            REDOWNLOAD_ITEM -> redownloadIssue(intent.getStringExtra("issue_id"))
            GET_INFO_ABOUT_ADS -> getInfoAboutAds()
            SUBSCRIBE_TO_ALL_PUSHES -> subscribeToAllPushes()
            else -> throw UnsupportedOperationException()
        }
    }

    /**
     * The flag stored in preferences, which defaults to true, is loaded first. If the advertising
     * ID lookup then throws, Commons keeps that stored value, and both the save and the Stats
     * setup are skipped.
     */
    private fun getInfoAboutAds() {
        try {
            // Get data on starter and store them
            val preferences = getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            Commons.sAdsTrackingDisallowed = preferences.getBoolean("com.evdarix.standalone.app.lefigaro.settings.ads_tracking_disallowed", true)
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            Commons.sAdsTrackingDisallowed = adInfo.isLimitAdTrackingEnabled
            preferences.edit()
                    .putBoolean("com.evdarix.standalone.app.lefigaro.settings.ads_tracking_disallowed", Commons.sAdsTrackingDisallowed)
                    .apply()
            // Setup GPRD
            Stats.setupGprdAllowance(applicationContext)
        } catch (e : Exception) {
            Utils.handleException(e)
        }
    }

    /**
     * A URL is skipped when a file with its guessed name already sits in the folder. For example,
     * a URL ending in cover.jpg maps to cover.jpg, and a later URL with the same guessed name is
     * skipped if the first download saved it. The widget is told to reload only when at least one
     * download returned non-null, so a run that fetches nothing causes no refresh.
     */
    private fun downloadWidgetImages(folderPath : String?, urls : Array<String>?, widgetId : Int) {
        urls ?: return
        folderPath ?: return
        var filesDownloaded = false
        val folder = File(folderPath)
        urls.forEach {
            val fileName = URLUtil.guessFileName(it, null, null)
            val resultFile = File(folder, fileName)
            if (!resultFile.exists()) {
                if (Utils.downloadAndSaveImage(it, resultFile) != null)
                    filesDownloaded = true
            }
        }
        if (filesDownloaded) {
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_view)
        }
    }

    /**
     * Storage option 0 leaves a magazine out. Any other option is an index into the integer array,
     * whose value is a day count. If that value were 7, the cutoff would be now minus 604,800,000
     * ms, and issues older than that cutoff are collected. All collected ids are then removed in
     * one removeItems call, which sends a single change notification.
     */
    private fun removeOldItems() {
        val issues = arrayListOf<String>()
        val preferences = getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // The loop walks a copy of the shared list, so changes made to Commons.MY_MAGAZINES during
        // the loop do not affect it.
        val magazines = ArrayList(Commons.MY_MAGAZINES)
        magazines.forEach {
            val storageOption = preferences.getInt(it.storagePrefsKey, 0)
            if (storageOption != 0) {
                val days = resources.getIntArray(R.array.settings_storage_options_values)[storageOption]
                val value = KioskDatabaseDirect.getOutdatedIssuesIds(this, it.evdarixId, now - TimeUnit.DAYS.toMillis(days.toLong()))
                issues.addAll(value)
            }
        }
        if (issues.isNotEmpty())
            removeItems(issues.toTypedArray())
    }

    /**
     * No token is fetched here. A missing key reads as an empty string, and in that case nothing
     * happens. With a stored token, the fixed version number and the current SDK level are saved,
     * and then every topic subscription is re-applied.
     */
    private fun getFcmToken() {
        val preferences = getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
        val oldToken = preferences.getString("com.evdarix.standalone.app.lefigaro.data.token", "")

        if (!TextUtils.isEmpty(oldToken)) {
            getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("com.evdarix.standalone.app.lefigaro.data.version", 2024082811)
                    .apply()
            getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("com.evdarix.standalone.app.lefigaro.data.os_version", Build.VERSION.SDK_INT)
                    .apply()
            subscribeToAllPushes()
        }
    }

    /**
     * Each magazine with alerts follows its saved notification setting, or its default when
     * nothing is saved.
     */
    private fun subscribeToAllPushes() {
        val preferences = applicationContext.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
        val magazines = ArrayList(Commons.MY_MAGAZINES)
        magazines.forEach {
            if (it.hasAlerts()) {
                val subscribe = preferences.getBoolean(it.notificationsPrefsKey, it.isDefaultNotifications)
                subscribeToPush(it.pushCategory, subscribe)
            }
        }
        // Subscribe to the kiosk role
        subscribeToPush("kiosk_premium", Utils.isPremium())
        // If the premium checks answer the same way on each call, exactly one of the three role
        // topics is subscribed and the other two are unsubscribed. Premium users get
        // kiosk_premium; non-premium users who were never premium get kiosk_freemium; non-premium
        // users who were premium at some point get kiosk_churner.
        subscribeToPush("kiosk_freemium", !Utils.isPremium() && !Utils.wasPremiumInAnyMoment(this))
        subscribeToPush("kiosk_churner", !Utils.isPremium() && Utils.wasPremiumInAnyMoment(this))
    }

    /**
     * A null category is ignored, but an empty one still reaches Firebase; only the companion
     * starter rejects empty categories.
     */
    private fun subscribeToPush(category : String?, isSubscribe : Boolean) {
        category ?: return
        try {
            if (isSubscribe) {
                FirebaseMessaging.getInstance().subscribeToTopic(category)
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(category)
            }
        } catch (e : Exception) {
            Utils.handleException(e)
        }
    }

    /**
     * Each id resets its row to status 1 with an empty download date, after its content folder is
     * deleted. Each id has its own try block, so a failure on one issue still lets the rest be
     * processed.
     */
    private fun removeItems(ids : Array<String>?) {
        ids ?: return
        val context = applicationContext
        val db = KioskDatabaseHelper.getInstance(context).writableDatabase
        val contentValues = ContentValues()
        contentValues.put("status", 1)
        contentValues.put("issue_date_download_string", "")
        ids.forEach {
            try {
                Utils.removeAllFilesInDirectory(Utils.getContentPath(context, it), true)
                db.update("issue", contentValues, "_id = ?", arrayOf(it))
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }
        // The rows were written through the SQLiteDatabase directly rather than the
        // ContentResolver, so observers of the issue URI are notified by hand, once, after the
        // whole batch.
        contentResolver.notifyChange(KioskDatabaseContract.IssueEntry.CONTENT_URI, null)
    }

    /**
     * The files and the row are cleared first and only then is DownloadService asked for the PDF,
     * so the new download starts from a reset issue.
     */
    private fun redownloadIssue(id : String?) {
        id ?: return
        removeItems(arrayOf(id))
        DownloadService.downloadPdf(this, id)
    }

    private fun getDeviceIdInternal() {
        getDeviceIdDirectly(applicationContext)
    }

    /**
     * Every issue row with status 2 is set back to status 1, the same status that removeItems
     * writes. This goes through the ContentResolver, unlike removeItems.
     */
    private fun resetDownloadStatus() {
        val contentValues = ContentValues()
        contentValues.put("status", 1)
        val selection = "status = ?"
        val selectionArgs = arrayOf("2")
        contentResolver.update(KioskDatabaseContract.IssueEntry.CONTENT_URI, contentValues, selection, selectionArgs)
    }

    companion object {

        private const val RESET_DOWNLOAD_STATUS = 2
        private const val GET_DEVICE_ID = 3
        private const val REMOVE_ITEMS = 4

        private const val SUBSCRIBE_TO_PUSH = 7
        private const val GET_FCM_TOKEN = 8
        private const val REMOVE_OLD_ITEMS = 9
        private const val DOWNLOAD_IMAGES_WIDGET = 10

        private const val REDOWNLOAD_ITEM = 12
        private const val GET_INFO_ABOUT_ADS = 11
        private const val SUBSCRIBE_TO_ALL_PUSHES = 13

        fun getInfoAboutAds(context: Context?) {
            if (context == null) return
            try {
                val intent = Intent(context, OtherService::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, GET_INFO_ABOUT_ADS)
                context.startService(intent)
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }

        /**
         * A null or empty URL array returns before any service start, so no job is queued for
         * nothing.
         */
        fun downloadWidgetImages(context: Context, folder : String, imagesUrl : Array<String>?, widgetId : Int) {
            imagesUrl ?: return
            if (imagesUrl.isEmpty()) return
            val intent = Intent(context, OtherService::class.java)
            intent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_IMAGES_WIDGET)
            intent.putExtra("widget_folder", folder)
            intent.putExtra("urls", imagesUrl)
            intent.putExtra("widget_id", widgetId)
            context.startService(intent)
        }

        fun subscribeToAllPushes(context: Context?) {
            if (context == null) return
            try {
                val intent = Intent(context, OtherService::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TO_ALL_PUSHES)
                context.startService(intent)
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }

        fun getFcmToken(context: Context?) {
            if (context == null) return
            try {
                val intent = Intent(context, OtherService::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, GET_FCM_TOKEN)
                context.startService(intent)
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }

        fun removeOldItems(context: Context?) {
            if (context == null) return
            try {
                val intent = Intent(context, OtherService::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, REMOVE_OLD_ITEMS)
                context.startService(intent)
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }

        /**
         * A null context or a null id array is dropped before any service start. The array goes
         * under issue_ids, which is the key onHandleIntent reads back.
         */
        fun removeIssues(context: Context?, issues: Array<String>?) {
            if (context == null || issues == null) return
            val intent = Intent(context, OtherService::class.java)
            intent.putExtra(Intent.EXTRA_TEXT, REMOVE_ITEMS)
            intent.putExtra("issue_ids", issues)
            context.startService(intent)
        }

        fun redownloadIssue(context: Context?, issueId: String?) {
            if (context == null || issueId == null) return
            val intent = Intent(context, OtherService::class.java)
            intent.putExtra(Intent.EXTRA_TEXT, REDOWNLOAD_ITEM)
            intent.putExtra("issue_id", issueId)
            context.startService(intent)
        }

        /**
         * Empty categories are rejected here, along with nulls, before the service is started.
         */
        fun subscribeToPush(context: Context?, category : String?, isSubscribe : Boolean) {
            if (context == null || category == null || category.isEmpty()) return
            val intent = Intent(context, OtherService::class.java)
            intent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TO_PUSH)
            intent.putExtra("category", category)
            intent.putExtra("is_subscribe", isSubscribe)
            context.startService(intent)
        }

        fun resetDownloadStatus(context: Context?) {
            if (context == null) return
            try {
                val intent = Intent(context, OtherService::class.java)
                intent.putExtra(Intent.EXTRA_TEXT,
                        RESET_DOWNLOAD_STATUS)
                context.startService(intent)
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }

        fun getDeviceId(context: Context?) {
            if (context == null) return
            try {
                val intent = Intent(context, OtherService::class.java)
                intent.putExtra(Intent.EXTRA_TEXT,
                        GET_DEVICE_ID)
                context.startService(intent)
            } catch (e : Exception) {
                Utils.handleException(e)
            }
        }

        /**
         * Returns at once when Commons already has a device id, so the ID lookup, the save and the
         * IP-access swap run only when the id is empty on entry. The advertising ID lookup blocks;
         * here it runs on the service worker through getDeviceIdInternal.
         */
        fun getDeviceIdDirectly(context: Context?) {
            if (!TextUtils.isEmpty(Commons.deviceId)) return
            if (context == null) return
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // The id is checked again after the blocking lookup, so a value set in the
                // meantime is not overwritten.
                if (TextUtils.isEmpty(Commons.deviceId))
                    Commons.deviceId = adInfo.id
            } catch (e : Exception) {
                Utils.handleException(e)
            }
            // A failed lookup or a null advertising id both end here with a random UUID, so the
            // saved id is never empty.
            if (TextUtils.isEmpty(Commons.deviceId))
                Commons.deviceId = UUID.randomUUID().toString()
            context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.evdarix.standalone.app.lefigaro.data.device_id", Commons.deviceId)
                    .apply()
            // Under IP access, only the in-memory id is swapped for a random entry of
            // ACCESS_DEVICE_IDS, and then rights are downloaded. Preferences keep the advertising
            // or UUID value saved just above.
            if (Commons.sIsIpAccess) {
                Commons.deviceId = Commons.ACCESS_DEVICE_IDS[Random.nextInt(Commons.ACCESS_DEVICE_IDS.size)]
                DownloadService.downloadRights(context)
            }
        }

    }

}
