/*
 * Gathers stateless helpers shared across the app; most of them read or write the global state in
 * Commons or the app's SharedPreferences files. Persistence helpers come in pairs: a save method
 * serializes a Commons field to JSON with Commons.GSON under a fixed key, and the matching load
 * method parses it back, so a load restores only what an earlier save stored. Session handling
 * runs through loadUser, which restores the user and tokens and then schedules a worker, and
 * fullLogoutUser, which clears both memory and storage. Other groups cover HTTP clients, image
 * URLs and downloads, file cleanup under filesDir, screen orientation, notification prompts and
 * launching the PDF reader.
 */
package com.evdarix.standalone.app.lefigaro.utils

import android.Manifest.permission
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustPlayStoreSubscription
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.snackbar.Snackbar
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.AppMenu
import com.evdarix.standalone.app.lefigaro.data.model.Configuration
import com.evdarix.standalone.app.lefigaro.data.model.DynamicMagazine
import com.evdarix.standalone.app.lefigaro.data.model.IssueInterface
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.model.MyMagazine
import com.evdarix.standalone.app.lefigaro.data.model.User
import com.evdarix.standalone.app.lefigaro.data.model.helpers.DynamicMagazineHelperJson
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.data.widget.WidgetProvider
import com.evdarix.standalone.app.lefigaro.data.widget.WidgetService
import com.evdarix.standalone.app.lefigaro.data.workers.AgoraLoginFromTokenWorker
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SettingsContentObserver
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Suppress("DEPRECATION")
object Utils {
    /**
     * Widget provider classes scanned by startWidgetServicesIfNeeded and isWidgetActivated; it
     * holds one class, so those loops run once per call.
     */
    private val WIDGET_CLASSES: Array<Class<*>> = arrayOf(
            WidgetProvider::class.java)


    /**
     * A null context counts as offline. Otherwise the result reflects only whether the active
     * network reports a connected state, not whether the internet is actually reachable through
     * it.
     */
    fun isNetworkAvailable(context: Context?) =
            if (context == null) {
                false
            } else {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected
            }


    /**
     * Does nothing when the text is null or empty or there is no view to anchor to. The snackbar
     * is restyled before show(), with an app colour background and white text found through the
     * material library's snackbar_text id.
     */
    fun showSnackBar(parentView: View?, text: String) {
        @Suppress("SENSELESS_COMPARISON")
        if (TextUtils.isEmpty(text) || parentView == null) {
            return
        }
        val snackbar = Snackbar.make(parentView, text, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(getColor(parentView.resources, R.color.figaro_blue))
        (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)
        snackbar.show()
    }

    /**
     * Builds a fresh client on each call, with a 5 s connect timeout and a 10 s read timeout.
     * Interceptors run in the order they are added, so when requested the header interceptor runs
     * before the logging one. The logging level is NONE, so nothing is logged as written.
     */
    fun setupClient(addFigaroHeader: Boolean): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }

        val bootstrapClient = OkHttpClient.Builder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
        if (addFigaroHeader) {
            // Adds fixed app name, app version and Accept JSON headers to every request. Any
            // exception inside the try, including one thrown by chain.proceed itself, leads to one
            // more proceed call with the unmodified request.
            val bootstrapHeaderInterceptor = Interceptor { chain ->
                val original = chain.request()

                try {
                    return@Interceptor chain.proceed(original.newBuilder()
                            .addHeader("X-Figaro-App-Name", "Newsstand App - Android")
                            .addHeader("X-Figaro-App-Version", "5.0.26")
                            .addHeader("Accept", "application/json")
                            .build())
                } catch (e: Exception) {
                    return@Interceptor chain.proceed(original)
                }
            }
            bootstrapClient.interceptors().add(bootstrapHeaderInterceptor)
        }

        bootstrapClient.interceptors().add(loggingInterceptor)
        return bootstrapClient.build()
    }

    /**
     * On API 23 and up uses the overload that takes a theme, passing null so no theme attributes
     * are resolved; older devices use the deprecated single-argument form.
     */
    fun getColor(resources: Resources, colorId: Int): Int {
        return if (hasMarshmallow()) {
            resources.getColor(colorId, null)
        } else {
            resources.getColor(colorId)
        }
    }

    /**
     * Both of these return a constant true, so any branch that checks them always takes the
     * newer-API path.
     */
    fun hasJellyBean() = true

    fun hasKitKat() = true

    fun hasMarshmallow() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun hasOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. The view must be
     * attached to a window for its token to be valid.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Empty on purpose: every caller that routes an exception here drops it silently, so failures
     * in those paths leave no trace.
     */
    fun handleException(e: Exception) {
        // Exceptions are ignored
    }


    /**
     * Premium means a level strictly above 1, taken from the logged-in user first and otherwise
     * from the subscription level. A level of exactly 1 from either source counts as not premium.
     */
    fun isPremium(): Boolean {
        return if (Commons.user != null && Commons.user!!.premiumLevel > 1) {
            true
        } else {
            Commons.premiumLevelFromSubscription > 1
        }
    }

    /**
     * Sets a sticky flag. Nothing shown here ever resets it, so once written,
     * wasPremiumInAnyMoment stays true even after the user logs out.
     */
    fun setPremiumAtAnyMoment(context: Context?) {
        if (context != null && isPremium()) {
            context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("com.evdarix.standalone.app.lefigaro.settings.was_premium_at_any_moment", true)
                .apply()
        }
    }

    /**
     * Returns false both for a null context and when the flag has never been written.
     */
    fun wasPremiumInAnyMoment(context: Context?): Boolean {
        return context?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            ?.getBoolean("com.evdarix.standalone.app.lefigaro.settings.was_premium_at_any_moment", false) ?: false
    }

    /**
     * Both branches return Unit. An installed package is started through its launch intent, and a
     * missing one sends the user to its store page.
     */
    fun openOrInstallApp(context: Context?, packageName: String) = if (context != null) {
        if (isAppInstalled(context, packageName)) {
            context.startActivity(context.packageManager.getLaunchIntentForPackage(packageName))
        } else {
            openGooglePlay(context, packageName)
        }
    } else {
    }

    /**
     * GET_ACTIVITIES only widens the returned info; the only thing checked here is whether the
     * lookup throws NameNotFoundException.
     */
    fun isAppInstalled(context: Context?, appId: String) = if (context != null) {
        try {
            context.packageManager.getPackageInfo(appId, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    } else {
        false
    }

    /**
     * Tries the market: scheme first, which only a store app handles. When no activity can take
     * it, the same details page is opened over the web. The fallback call is not guarded, so it
     * can still throw.
     */
    fun openGooglePlay(context: Context?, appId: String) {
        if (context != null) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appId")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$appId")))
            }
        }
    }

    /**
     * Splits the screen width into equal columns after removing the outer margins on both sides
     * and the gaps between columns, where each gap is two half margins. Example: width 1080, outer
     * margin 16, 3 spans, half margin 8 gives (1080 - 32 - 2*2*8) / 3 = 1016 / 3 = 338 with
     * integer division. A null context gives 0.
     */
    fun calculateItemWidth(context: Context?) = if (context != null) (getScreenWidth(context) -
            context.resources.getDimensionPixelSize(R.dimen.total_item_left_right_margin) * 2 -
            (context.resources.getInteger(R.integer.magazines_spans_number) - 1) * 2 * context.resources.getDimensionPixelSize(R.dimen.item_half_margin)) /
            context.resources.getInteger(R.integer.magazines_spans_number) else 0

    /**
     * Reads the size of the default display through the deprecated getMetrics call. Depending on
     * the device, this can exclude system decoration such as the navigation bar.
     */
    fun getScreenWidth(context: Context?): Int {
        if (context != null) {
            val metrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                metrics)
            return metrics.widthPixels
        } else {
            return 0
        }
    }

    @Suppress("unused")
    fun getScreenHeight(context: Context?): Int {
        if (context != null) {
            val metrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                metrics)
            return metrics.heightPixels
        } else {
            return 0
        }
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a valid
     * row first. Null column values are skipped because Hashtable rejects null values.
     */
    fun getHashtable(result: Cursor): Hashtable<String, String> {
        val map = Hashtable<String, String>()
        for (key in result.columnNames) {
            val value = result.getString(result.getColumnIndex(key))
            if (value != null) {
                map[key] = value
            }
        }

        return map
    }

    /**
     * Uppercases only the first character using the default locale, so "monde" becomes "Monde".
     * Null or empty input returns an empty string.
     */
    fun capitalize(text: String?) = if (!TextUtils.isEmpty(text)) {
        text?.substring(0, 1)?.toUpperCase(Locale.getDefault()) +
                text?.substring(1)
    } else ""

    @Suppress("DEPRECATION")
    fun setImage(image: ImageView, url: String, isFigaro: Boolean) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(url)
                    .placeholder(if (isFigaro) R.drawable.placeholder_figaro else R.drawable.placholder_magazine)
                    .stableKey(url)
                    .into(image)
        }
    }

    /**
     * Turns a source image url into a resize url on the image service. The path segment has the
     * form WIDTHxHEIGHT, an optional _cropupscale suffix, then the source url without its scheme.
     * When forceResolution is false, sizes are snapped through getNormalizedSize. If width and
     * height differ, only one dimension is kept and the other becomes 0, so that side is left out.
     * Example: width 500, height 300 keeps only the snapped width, giving "N x" with no height.
     */
    fun buildImageUrl(url: String?, width: Int, height: Int, doCrop: Boolean, forceResolution: Boolean): String {
        var tmpWidth = width
        var tmpHeight = height

        // A null or empty url yields "". Both sizes at 0, or any negative size, return the url
        // unchanged with no resizing.
        if (url == null || url.isEmpty()) {
            return ""
        } else if ((tmpWidth == 0 && tmpHeight == 0) || tmpWidth < 0 || tmpHeight < 0) {
            return url
        } else if (!forceResolution) {
            // The width wins whenever it is positive. The height is used only when the width is 0,
            // for example 0x300 becomes x plus the snapped 300.
            if (tmpWidth != tmpHeight) {
                if (tmpWidth > 0) {
                    tmpWidth = getNormalizedSize(tmpWidth)
                    tmpHeight = 0
                } else {
                    tmpHeight = getNormalizedSize(tmpHeight)
                    tmpWidth = 0
                }
            } else {
                tmpWidth = getNormalizedSize(tmpWidth)
                tmpHeight = getNormalizedSize(tmpHeight)
            }
        }

        val builder = StringBuilder("http://images.press-cdn.example/media/ext/")

        if (tmpWidth > 0) {
            builder.append(tmpWidth)
        }

        builder.append("x")

        if (tmpHeight > 0) {
            builder.append(tmpHeight)
        }

        if (doCrop) {
            builder.append("_cropupscale")
        }

        // Both schemes are removed, so an http and an https source give the same path.
        return builder.append("/")
                .append(url.replace("https://", "", false).replace("http://", "", false)).toString()
    }

    /**
     * Returns the largest entry of Commons.IMAGE_SIZES that does not exceed size, or the first
     * entry when size is below all of them. The early break only works if the list is in ascending
     * order. With sizes 100, 200, 400, 800: 500 gives 400, 50 gives 100, and 2000 gives 800.
     */
    fun getNormalizedSize(size: Int): Int {
        var normalizedSize = Commons.IMAGE_SIZES[0]
        for (i in 1 until Commons.IMAGE_SIZES.size) {
            if (size >= Commons.IMAGE_SIZES[i]) {
                normalizedSize = Commons.IMAGE_SIZES[i]
            } else {
                break
            }
        }

        return normalizedSize
    }

    /**
     * Same fallback order as openGooglePlay, but opens the publisher's listing instead of one app.
     */
    fun openGooglePlayPublisher(context: Context?, publisher: String) {
        if (context != null) {
            try {
                context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:$publisher")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=$publisher")))
            }
        }
    }

    /**
     * Applies the orientation at once, then watches the auto-rotate setting so it can react to
     * later changes. The observer that is returned must later be handed to unRegisterListener,
     * usually in the matching lifecycle teardown, or the activity stays registered with the
     * content resolver.
     */
    fun defineOrientationAndSetListener(activity: Activity): SettingsContentObserver {
        defineOrientation(activity)
        // A null handler means the observer is not tied to a specific Handler's thread.
        val settingsContentObserver = SettingsContentObserver(null, activity)
        activity.contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true,
                settingsContentObserver)
        return settingsContentObserver
    }

    fun unRegisterListener(activity: Activity, observer: SettingsContentObserver?) {
        if (observer != null) {
            activity.contentResolver.unregisterContentObserver(observer)
        }
    }

    /**
     * Phones are always locked to portrait. Tablets follow the system auto-rotate switch: SENSOR
     * when it is on, and LOCKED when it is off, which keeps the orientation the activity has at
     * that moment. A missing setting reads as 0, meaning off.
     */
    fun defineOrientation(activity: Activity?) {
        if (activity != null) {
            if (!activity.resources.getBoolean(R.bool.is_tablet)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                val accelerometerRotationEnabled = Settings.System.getInt(activity.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                activity.requestedOrientation = if (accelerometerRotationEnabled) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
                }
            }
        }
    }

    fun getPdfUrl(ticket: String): String {
        return "http://content.reader-platform.example/access/$ticket/download.complet"
    }

    /**
     * Creates only the archive folder. The returned file itself is not created, so callers write
     * to it themselves.
     */
    fun getArchivePath(context: Context, issueId: String): File {
        val file = File(context.filesDir, "archive/$issueId.complet")
        if (file.parentFile != null && !file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file
    }

    /**
     * mkdirs runs on the parent, so only the content folder is created and the per-issue directory
     * is not; callers that need it must create it.
     */
    fun getContentPath(context: Context, issueId: String): File {
        val file = File(context.filesDir, "content/$issueId/")
        if (file.parentFile != null && !file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file
    }

    /**
     * Deletes depth-first. Subdirectories are always removed once emptied, and the top directory
     * only when removeAlsoDirectory is true. A path that is not a directory is left untouched.
     */
    fun removeAllFilesInDirectory(directory: File, removeAlsoDirectory: Boolean) {
        if (directory.isDirectory) {
            val listFiles = directory.listFiles()
            for (file in listFiles) {
                if (file.isDirectory) {
                    removeAllFilesInDirectory(file, true)
                } else {
                    file.delete()
                }
            }
            if (removeAlsoDirectory) {
                directory.delete()
            }
        }
    }

    /**
     * Deletes regular files whose last modification is older than days times 24 hours, recursing
     * into subdirectories. Directories themselves are kept even if they end up empty. Days 0
     * removes every file modified before now, and a negative value removes nothing.
     */
    fun removeFiles(directory: File?, days: Int) {
        if (directory != null && directory.isDirectory && directory.listFiles() != null && days >= 0) {
            val files = directory.listFiles()
            for (file in files!!) {
                if (file.isDirectory) {
                    removeFiles(file, days)
                } else if (file.lastModified() < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())) {
                    file.delete()
                }
            }
        }
    }

    /**
     * Names are resolved relative to directory. A missing file just makes delete return false, so
     * unknown names are ignored.
     */
    fun removeFiles(directory: File?, files: List<String>?) {
        if (directory != null && directory.isDirectory && files != null && files.isNotEmpty()) {
            files.forEach {
                File(directory, it).delete()
            }
        }
    }

    /**
     * Replaces the shared client in Commons.billingClient with a new one whose purchase listener
     * is empty. Connection results are handled by UtilsSetupIABClosure1x2. Pending purchases must
     * be enabled before build().
     */
    fun setupIAB(context: Context?) {
        if (context != null) {
            Commons.billingClient = BillingClient.newBuilder(context).setListener { billingResult, purchaseList ->  }.enablePendingPurchases().build()
            Commons.billingClient?.startConnection(UtilsSetupIABClosure1x2())
        }
    }

    /**
     * Every value is stringified through a template, so a null value becomes the text "null" and
     * other objects use their toString.
     */
    fun convertBundleToMap(bundle: Bundle?): Map<String, String> {
        val bundleMap = HashMap<String, String>()
        if (bundle != null) {
            val keys = bundle.keySet()
            for (key in keys) {
                bundleMap[key] = "${bundle.get(key)}"
            }
        }
        return bundleMap
    }

    /**
     * The day or night choice is read from the clock at the moment this runs: hours 6 through 21
     * get the default notification sound, and other hours get silence. Re-creating a channel that
     * already exists does not change its sound, so only the first creation decides it.
     */
    fun setupNotificationsChannels(context: Context) {
        if (hasOreo()) {
            val calendar = Calendar.getInstance()
            val isDayTime = calendar[Calendar.HOUR_OF_DAY] >= 6 && calendar[Calendar.HOUR_OF_DAY] < 22
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name: CharSequence = context.getString(R.string.notification_channel_name)
            val description = context.getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("issues_channel_notifications", name, importance)
            channel.description = description
            channel.enableLights(true)
            channel.lightColor = getColor(context.resources, R.color.notification_color)
            if (isDayTime) {
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
            } else {
                channel.setSound(null, null)
            }
            channel.enableVibration(true)
            // Register the channel with the system; you can't change the importance or other notification behaviors after this
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Loads the whole body into memory in 4 KiB chunks and stops when read returns 0 or -1. The
     * bytes are written to destination only if BitmapFactory can decode them, and the method then
     * returns their MD5 hex. A decode failure or any exception returns null, and in that case
     * nothing is written.
     */
    fun downloadAndSaveImage(fileUrl: String, destination: File): String? {
        try {
            val url = URL(fileUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.connect()

            val input = connection.inputStream
            val baos = ByteArrayOutputStream()
            var whatToRead = true
            while (whatToRead) {
                val buffer = ByteArray(1024 * 4)
                val bytesRead = input.read(buffer)
                if (bytesRead > 0) {
                    baos.write(buffer, 0, bytesRead)
                } else whatToRead = false
            }
            val imageInByteArray = baos.toByteArray()
            baos.close()
            input.close()
            connection.disconnect()

            return if (BitmapFactory.decodeByteArray(imageInByteArray, 0, imageInByteArray.size) != null) {
                val fos = FileOutputStream(destination)
                fos.write(imageInByteArray)
                fos.flush()
                fos.close()
                getMd5Hash(imageInByteArray)
            } else {
                null // error on decode
            }
        } catch (e: Exception) {
            return null // error
        }
    }

    /**
     * The signum of 1 keeps the BigInteger positive so the hex has no minus sign. toString drops
     * leading zero digits, so a digest starting with byte 0x0a gives 31 characters and needs one
     * zero in front.
     */
    fun getMd5Hash(input: ByteArray): String? {
        val digest: MessageDigest = try {
            MessageDigest.getInstance("MD5")
        } catch (e1: NoSuchAlgorithmException) {
            return null
        }
        digest.update(input)
        val bigInt = BigInteger(1, digest.digest())
        var hashtext = bigInt.toString(16)
        // Now we need to zero pad it if you actually want the full 32 chars.
        while (hashtext.length < 32) {
            hashtext = "0$hashtext"
        }
        return hashtext
    }

    /**
     * Starts no service itself. When WidgetService is not found running, it asks AppWidgetManager
     * to refresh the collection bound to R.id.widget_view for every placed widget, which makes the
     * system ask the widget's adapter for its data again.
     */
    fun startWidgetServicesIfNeeded(context: Context) {
        if (!isMyServiceRunning(context, WidgetService::class.java)) {
            for (widgetClass in WIDGET_CLASSES) {
                val appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, widgetClass))
                if (appWidgetIds.isNotEmpty()) {
                    val widgetIds = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(ComponentName(context, widgetClass))
                    for (widgetId in widgetIds) {
                        AppWidgetManager.getInstance(context)
                            .notifyAppWidgetViewDataChanged(widgetId, R.id.widget_view)
                    }
                }
            }
        }
    }

    /**
     * getRunningServices is deprecated and on newer Android versions only reports the caller's own
     * services, which is enough here since the class checked belongs to this app. Any error counts
     * as not running.
     */
    private fun isMyServiceRunning(context: Context, serviceClass: Class<*>) : Boolean {
        val manager: ActivityManager = context.
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
        return false
    }

    /**
     * True as soon as any provider class has at least one widget placed on the home screen.
     */
    fun isWidgetActivated(context: Context): Boolean {
        for (widgetClass in WIDGET_CLASSES) {
            val appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, widgetClass))
            if (appWidgetIds.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Moves by dayOffset days in the default time zone, then truncates to midnight. Calendar.add
     * carries across month and year ends. Example: a timestamp at 15:30 with offset 1 returns
     * 00:00:00.000 of the next day; offset 0 gives the start of the same day.
     */
    fun getTimeMillisOfStartDay(timestamp: Long, dayOffset: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timestamp)
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    fun isLandscapeOrientation(context: Context?): Boolean =
            context != null && context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    /**
     * Reports only the first SKU of the purchase, and only if its SkuDetails were cached earlier
     * in Commons.subscriptionSkuDetails, because the price and currency come from there. The price
     * is passed in micros, as the billing library gives it.
     */
    fun sendAdjustSubscription(purchase: Purchase?) {
        if (purchase != null && purchase.skus.isNotEmpty() && purchase.skus[0] != null && purchase.skus[0].isNotEmpty() &&
            Commons.subscriptionSkuDetails[purchase.skus[0]] != null
        ) {

            val skuDetails: SkuDetails? = Commons.subscriptionSkuDetails[purchase.skus[0]]

            val adjustSubscription  = AdjustPlayStoreSubscription(
                skuDetails!!.priceAmountMicros,
                skuDetails.priceCurrencyCode,
                purchase.skus[0],
                purchase.orderId,
                purchase.signature,
                purchase.purchaseToken
            )
            adjustSubscription.setPurchaseTime(purchase.purchaseTime)
            Adjust.trackPlayStoreSubscription(adjustSubscription)
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: uri limits the chooser to email apps. If none is
     * installed, the ActivityNotFoundException is swallowed and nothing is shown.
     */
    fun sendMail(context: Context?, recipients: Array<String>?, subject: String, body: CharSequence) {
        if (context != null) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            if (recipients != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, recipients)
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.contact_mail_text_chooser)))
            } catch (e: ActivityNotFoundException) {
                handleException(e)
            }
        }
    }

    // =============================================================================================
    // PDF reader
    // =============================================================================================
    fun openPdf(
        activity: Activity?,
        statBundle: Bundle,
        issue: IssueInterface,
        location: String
    ) {
        // Reopens the issue at the last page stored under its issueId, or at page 1 if none is
        // stored. Any failure while building the reader is swallowed.
        if (activity == null) {
            return
        }

        try {
            val dataSharedPref =
                activity.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data_last_page", Context.MODE_PRIVATE)
            var targetPage = dataSharedPref.getInt(issue.issueId, 1)

            // The copy is taken before location is added, so the closure's bundle lacks it, while
            // the caller's own statBundle is changed in place.
            val trackStatsBundle = Bundle(statBundle)
            statBundle.putString("location", location)
            Stats.logActionEvent(activity, "ClickReadEditionButton", statBundle)

            val settings = ReaderSettings()
            settings.debugBoxes = false
            settings.targetPageNumber = targetPage
            settings.enableSummaryImages = true
            settings.showReaderTutorials = true
            settings.isPrintEnabled = true
            settings.textToSpeechEnabled = true
            settings.textToSpeechPreferredLanguage = "fr-FR"
            settings.logo = R.drawable.top_bar_logo_light
            settings.logoLight = R.drawable.top_bar_logo_light
            settings.logoDark = R.drawable.top_bar_logo_dark

            val dataSource = XmlPdfReaderDataSource(settings)
            // The data source reads the issue's unpacked content directory, so the content must
            // already be extracted there before this call.
            dataSource.init(activity, getContentPath(activity, issue.issueId).absolutePath)
            activity.startActivity(
                OneReaderActivity.newIntent(
                    activity,
                    settings,
                    dataSource,
                    UtilsOpenPdfReaderActivityClosure(trackStatsBundle, activity, dataSharedPref, issue),
                    null,
                    null,
                    null
                )
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    // =============================================================================================
    // Find
    // =============================================================================================
    fun getViewsByTag(root: ViewGroup, tag: String?): List<View> {
        // Depth-first search in which a child's matching descendants are added before the child
        // itself. Tags are compared with equals, so a null tag matches nothing.
        val views = ArrayList<View>()
        val childCount = root.childCount
        for (i in 0 until childCount) {
            val child = root.getChildAt(i)
            if (child is ViewGroup) {
                views.addAll(getViewsByTag(child, tag))
            }
            val tagValue = child.tag
            if (tagValue != null && tagValue == tag) {
                views.add(child)
            }
        }
        return views
    }

    // =============================================================================================
    // App Consent v3
    // =============================================================================================
    fun handleAppConsentOnStart() {
        // Skipped entirely when ad tracking is disallowed. With no consent object, both safe calls
        // do nothing. Without consent given, the notice may be shown; with consent, only an update
        // check runs, handled by UtilsHandleAppConsentOnStartClosure.
        if (!Commons.sAdsTrackingDisallowed) {
            if (Commons.sAppConsent?.consentGiven() != true) {
                Commons.sAppConsent?.tryToDisplayNotice(false)
            } else {
                Commons.sAppConsent?.checkForUpdate(UtilsHandleAppConsentOnStartClosure)
            }
        }
    }

    // =============================================================================================
    // Agora Token
    // =============================================================================================
    @JvmStatic
    fun saveAgoraToken(context: Context) {
        // Writes whatever Commons currently holds. A null token makes putString remove that key,
        // which SharedPreferences treats the same as remove.
        context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            .edit()
            .putString("com.evdarix.standalone.app.lefigaro.settings.agora_token", Commons.sAgoraToken)
            .putString("com.evdarix.standalone.app.lefigaro.settings.agora_refresh_token", Commons.sAgoraRefreshToken)
            .apply()
    }

    fun removeAgoraToken(context: Context) {
        context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            .edit()
            .remove("com.evdarix.standalone.app.lefigaro.settings.agora_token")
            .remove("com.evdarix.standalone.app.lefigaro.settings.agora_refresh_token")
            .apply()
    }

    /**
     * Missing keys leave both Commons fields null. Called only from loadUser, after a stored user
     * has been found.
     */
    private fun loadAgoraToken(context: Context) {
        context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            .also {
                Commons.sAgoraToken = it.getString("com.evdarix.standalone.app.lefigaro.settings.agora_token", null)
                Commons.sAgoraRefreshToken = it.getString("com.evdarix.standalone.app.lefigaro.settings.agora_refresh_token", null)
            }
    }

    // =============================================================================================
    // Save and Restore User
    // =============================================================================================
    fun loadUser(context: Context?) {
        // An empty stored value, like the one fullLogoutUser writes, counts as no user, so nothing
        // is restored. The tokens are loaded before the token login worker is scheduled so that
        // the worker finds them in Commons.
        val userToSetUp = context?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            ?.getString("com.evdarix.standalone.app.lefigaro.settings.user_data_new", null)
        if (context != null && !TextUtils.isEmpty(userToSetUp)) {
            Commons.user = Commons.GSON.fromJson(userToSetUp, User::class.java)
            loadAgoraToken(context)
            AgoraLoginFromTokenWorker.scheduleWork()
        }
    }

    /**
     * No-op when no user is logged in, so stored data is never overwritten with a null user.
     */
    fun saveUser(context: Context) {
        Commons.user?.also {
            context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
                .edit()
                .putString("com.evdarix.standalone.app.lefigaro.settings.user_data_new", Commons.GSON.toJson(Commons.user))
                .apply()
        }
    }

    /**
     * Only clears storage while Commons.user is still set, so callers must run it before clearing
     * the in-memory user.
     */
    fun removeUser(context: Context) {
        Commons.user?.also {
            context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
                .edit()
                .remove("com.evdarix.standalone.app.lefigaro.settings.user_data_new")
                .apply()
        }
    }

    // =============================================================================================
    // Push
    // =============================================================================================
    fun areSystemNotificationEnabled(context: Context?) =
        if (context != null) NotificationManagerCompat.from(context).areNotificationsEnabled() else true

    /**
     * A null activity returns true, the same default as areSystemNotificationEnabled.
     */
    fun shouldShowNotificationPopUp(activity: FragmentActivity?) =
        if (activity != null) ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.POST_NOTIFICATIONS) else true

    fun requestNotificationPermission(activity: FragmentActivity?) {
        // Requests only while the permission is still denied. 12810 is the request code the
        // activity's permission result callback receives.
        if (activity != null && ContextCompat.checkSelfPermission(activity, permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(permission.POST_NOTIFICATIONS),
                12810)
        }
    }

    /**
     * Wires the three pop-up controls once. Tapping the background only hides it, cancel also logs
     * a dismiss event, and ok logs, hides the pop-up and then asks for the permission.
     * showPushPopUp is what makes the pop-up visible.
     */
    fun handlePushPopUp(view: View, activity: FragmentActivity?) {
        view.findViewById<View>(R.id.push_info_pop_up_background).setOnClickListener {
            view.findViewById<View>(R.id.push_info_pop_up_background).visibility = View.GONE
        }

        view.findViewById<View>(R.id.push_info_pop_up_cancel).setOnClickListener {
            Stats.logScreenEvent(view.context, "DismissNotificationCustomPopin", null)
            view.findViewById<View>(R.id.push_info_pop_up_background).visibility = View.GONE
        }

        view.findViewById<View>(R.id.push_info_pop_up_ok).setOnClickListener {
            Stats.logScreenEvent(view.context, "RegisterNotificationCustomPopin", null)
            view.findViewById<View>(R.id.push_info_pop_up_background).visibility = View.GONE
            requestNotificationPermission(activity)
        }
    }

    /**
     * Counts every call, and stores the new count before the check. The result is true on the 3rd,
     * 13th, 23rd call and so on, but only while system notifications are off. Example: a stored 12
     * becomes 13, 13 % 10 == 3, so the pop-up is due.
     */
    fun shouldShowNotificationPopUpOnStart(activity: FragmentActivity?): Boolean {
        activity?: return false

        val dataSharedPreferences = activity.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
        val num = dataSharedPreferences.getInt("com.evdarix.standalone.app.lefigaro.data.push_pop_up_launch_number", 0)
        dataSharedPreferences.edit().putInt("com.evdarix.standalone.app.lefigaro.data.push_pop_up_launch_number", num + 1).apply()
        return if (((num + 1) % 10 == 3) && !areSystemNotificationEnabled(activity)) {
            // The rationale result is discarded, so it does not affect the returned value.
            Utils.shouldShowNotificationPopUp(activity)
            true
        } else {
            false
        }
    }

    fun showPushPopUp(view: View) {
        Stats.logScreenEvent(view.context, "NotificationCustomPopinView", null)
        view.findViewById<View>(R.id.push_info_pop_up_background).visibility = View.VISIBLE
    }

    // =============================================================================================
    // Broadcast
    // =============================================================================================
    fun sendBroadcast(context: Context, action: String) {
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().apply { setAction(action) })
    }

    // =============================================================================================
    // Configuration
    // =============================================================================================
    fun saveConfigurationFile(context: Context?) {
        // With a null context the whole chain short-circuits and nothing is saved.
        context
            ?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
            ?.edit()
            ?.putString("com.evdarix.standalone.app.lefigaro.data.configuration_file", Commons.GSON.toJson(Commons.configuration))
            ?.apply()
    }

    fun loadConfigurationFile(context: Context?) {
        val jsonBootstrapConfiguration = context?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
            ?.getString("com.evdarix.standalone.app.lefigaro.data.configuration_file", null)
        // If nothing was stored, Commons.configuration keeps its current value instead of being
        // reset.
        if (!TextUtils.isEmpty(jsonBootstrapConfiguration)) {
            Commons.configuration = Commons.GSON.fromJson(jsonBootstrapConfiguration, Configuration::class.java)
        }
    }

    // =============================================================================================
    // Apps
    // =============================================================================================
    fun openAppOrLaunchUrl(context: Context?, packageName: String, url: String) {
        // When installed, openOrInstallApp takes its launch branch. Otherwise a download event
        // naming the app is logged and the given url is opened instead of the store page.
        if (isAppInstalled(context, packageName)) {
            openOrInstallApp(context, packageName)
        } else {
            val bundle = Bundle()
            bundle.putString("appId", packageName)
            bundle.putString("externalAppName", getAppName(packageName, context))
            Stats.logActionEvent(context, "DownloadExternalApp", bundle)
            context?.startActivity(buildSimpleViewIntent(url))
        }
    }

    /**
     * Looks up the display name through AppMenu's string resource. A null context gives "".
     */
    fun getAppName(packageName: String, context: Context?) = context?.getString(AppMenu.getAppMenu(packageName).stringId) ?: ""

    fun buildSimpleViewIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { action = Intent.ACTION_VIEW }

    // =============================================================================================
    // Logout
    // =============================================================================================
    @JvmStatic
    fun fullLogoutUser(context: Context?) {
        // Clears the in-memory user and tokens before Stats.setGlobalProperties and the push
        // subscription run, so those two calls run with no user set. Stored credentials and user
        // data are overwritten with empty strings, which loadUser treats as absent. The rights
        // download runs last, after the user has been removed.
        if (context != null) {
            Commons.user = null
            removeAgoraToken(context)
            removeUser(context)
            Commons.sAgoraToken = null
            Commons.sAgoraRefreshToken = null
            Stats.setGlobalProperties(context)
            OtherService.subscribeToAllPushes(context)
            Stats.logActionEvent(context, "LogoutUser", null)
            context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
                .edit()
                .putString("com.evdarix.standalone.app.lefigaro.settings.password", "")
                .putString("com.evdarix.standalone.app.lefigaro.settings.login", "")
                .putString("com.evdarix.standalone.app.lefigaro.settings.user_data_new", "")
                .apply()
            DownloadService.downloadRights(context)
        }
    }

    // =============================================================================================
    // My Magazines Dynamic
    // =============================================================================================
    fun saveMyMagazines(context: Context?) {
        context
            ?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
            ?.edit()
            ?.putString("com.evdarix.standalone.app.lefigaro.data.my_magazines", Commons.GSON.toJson(Commons.MY_MAGAZINES))
            ?.apply()
    }

    /**
     * A missing key passes null on, so setMyMagazines falls back to the default list.
     */
    fun loadMyMagazines(context: Context?) {
        val jsonDynamicData = context?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)
            ?.getString("com.evdarix.standalone.app.lefigaro.data.my_magazines", null)
        setMyMagazines(jsonDynamicData)
    }

    /**
     * Rebuilds the shared magazine list from JSON. Missing, empty or unparsable data, or an empty
     * magazine list or order, falls back to every Magazine enum value in declaration order.
     * Otherwise possibleOrder drives the result: a static magazine id gives an entry with no
     * dynamic part, otherwise the first dynamic entry with that id is used, and unknown ids are
     * dropped. Example: order a, x, b where a is static, x is dynamic and b is unknown gives two
     * entries.
     */
    fun setMyMagazines(data: String?) {
        val myMagazines = ArrayList<MyMagazine>()
        val dynamicMagazines = ArrayList<DynamicMagazine>()
        val possibleOrder = ArrayList<String?>()

        if (data != null && data.isNotEmpty()) {
            try {
                val dynamicMagazineHelperJson = Commons.GSON.fromJson(data, DynamicMagazineHelperJson::class.java)
                if (dynamicMagazineHelperJson != null) {
                    dynamicMagazines.addAll(dynamicMagazineHelperJson.getDynamicMagazinesList())
                    possibleOrder.addAll(dynamicMagazineHelperJson.getPossibleOrder())
                }
            } catch (e: Exception) {
                handleException(e)
            }
        }

        if (dynamicMagazines.isEmpty() || possibleOrder.isEmpty()) {
            for (magazine in Magazine.values()) {
                myMagazines.add(MyMagazine(null, magazine))
            }
        } else {
            possibleOrder.forEach { evdarixId ->
                val magazine = Magazine.getMagazineById(evdarixId)
                var dynamicMagazine : DynamicMagazine? = null
                if (magazine == null) {
                    for (dynamicData in dynamicMagazines) {
                        if (dynamicData.evdarixId == evdarixId) {
                            dynamicMagazine = dynamicData
                            break
                        }
                    }
                }
                if (magazine != null || dynamicMagazine != null) {
                    myMagazines.add(MyMagazine(dynamicMagazine, magazine))
                }
            }
        }

        // Clears and refills in place instead of assigning a new list, so code holding a reference
        // to Commons.MY_MAGAZINES sees the new contents.
        Commons.MY_MAGAZINES.clear()
        Commons.MY_MAGAZINES.addAll(myMagazines)

    }

    /**
     * Returns the first match in list order, or null. A null id matches an entry whose evdarixId
     * is null.
     */
    fun getMyMagazine(evdarixId: String?): MyMagazine? {
        for (myMagazine in Commons.MY_MAGAZINES) {
            if (myMagazine.evdarixId == evdarixId) {
                return myMagazine
            }
        }

        return null
    }
}
