/*
 * Receives Firebase Cloud Messaging data messages and turns issue pushes into notifications that
 * open MainActivity. A push counts as an issue push only when both issueId and parentId are
 * non-empty; it is shown only if it has a message, is under a day old and its issueId is not yet
 * in the stored push_issues set, which is then extended so the same issue is not notified twice.
 * createPushIntent builds the launch intent with tracking extras, and an optional image is
 * downloaded into a private "push" directory for the icon and expanded picture. New tokens go into
 * the preferences FcmHelper reads.
 */
package com.evdarix.standalone.app.lefigaro.data.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit

class FcmListenerService : FirebaseMessagingService() {

    /**
     * commit writes synchronously, so the token is on disk before FcmHelper.setupFCM reads it; the
     * version stored is Int.MIN_VALUE, the same value getRegistrationId uses as its default for a
     * missing version.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", MODE_PRIVATE)
            .edit()
            .putString("com.evdarix.standalone.app.lefigaro.data.token", token)
            .putInt("com.evdarix.standalone.app.lefigaro.data.version", Int.MIN_VALUE)
            .commit()

        FcmHelper.setupFCM(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        sendNotification(remoteMessage.data)
    }

    private fun sendNotification(data: MutableMap<String, String>) {
        val issueId = data["issueId"]
        val parentId = data["parentId"]
        val message = data["message"]
        val titleValue = data["title"]
        val timestamp = data["timestamp"] ?: ""
        val image = data["image"]
        val appName = getString(R.string.app_name)
        var notificationId: Int

        // Copied into a new HashSet so the set returned by getStringSet is not changed in place;
        // the copy is written back once an issue is notified.
        val pushIssues = HashSet<String>(
            getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", MODE_PRIVATE)
                .getStringSet("com.evdarix.standalone.app.lefigaro.data.push_issues", HashSet<String>())
        )
        val title = if (!TextUtils.isEmpty(titleValue)) titleValue!! else appName
        var pushType = definePushType(data)

        // Only issue pushes that were not already shown are notified
        if (pushType != 1 || pushIssues.contains(issueId)) {
            return
        }

        // A push without message text is dropped and its issue is not recorded, so a later push
        // for the same issue can still be shown.
        if (!TextUtils.isEmpty(message)) {
            var time = System.currentTimeMillis()

            // The timestamp is in seconds; if it fails to parse, the error is logged and time
            // stays at now, so the push counts as fresh. A timestamp 25 hours old gives 1500
            // minutes, which is not under 1440, so it is dropped.
            if (!TextUtils.isEmpty(timestamp)) {
                try {
                    val timestampValue = timestamp.toLong()
                    time = (timestampValue * 1000L)
                } catch (e: Exception) {
                    Utils.handleException(e)
                }
            }

            val minutesElapsedBetweenPushReceivedAndNow =
                TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - time)
            // Pushes older than one day are dropped
            val hasTimeToPush = minutesElapsedBetweenPushReceivedAndNow < 1440L

            if (hasTimeToPush) {
                var notificationManager = NotificationManagerCompat.from(this)
                // Only issue pushes get an intent; without one the method returns without
                // notifying.
                val resultIntent = createPushIntent(this, data) ?: return

                if (pushType == 1) {
                    // For issueId "12" and parentId "3" the id is "123".hashCode() = 48690; it is
                    // also the PendingIntent request code, so each issue keeps its own
                    // notification slot and pending intent.
                    notificationId = (issueId + parentId).hashCode()
                    pushIssues.add(issueId!!)
                    getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", MODE_PRIVATE)
                        .edit()
                        .putStringSet("com.evdarix.standalone.app.lefigaro.data.push_issues", pushIssues)
                        .apply()
                } else {
                    notificationId = 0
                }

                val resultPendingIntent = PendingIntent.getActivity(
                    this,
                    notificationId,
                    resultIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                var notificationBuilder = NotificationCompat.Builder(this, "issues_channel_notifications")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setColor(Utils.getColor(resources, R.color.notification_color))

                if (Utils.hasOreo().not()) {
                    notificationBuilder.setLights(
                        Utils.getColor(resources, R.color.notification_color),
                        1000,
                        1000
                    )
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)

                    // Sound only between 6:00 and 22:00
                    if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 6 && Calendar.getInstance()[Calendar.HOUR_OF_DAY] < 22) {
                        // Hours 6 through 21 get sound and vibration; at 21:59 the notification
                        // plays sound, from 22:00 it only vibrates.
                        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                    } else {
                        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    }
                }

                if (!TextUtils.isEmpty(image)) {
                    val parentDirectory = applicationContext.getDir("push", Context.MODE_PRIVATE)
                    val thumb = resources.getDimensionPixelSize(R.dimen.push_icon_size);

                    Utils.removeFiles(parentDirectory, 7)

                    // The file name comes from URLUtil.guessFileName on the image URL; the larger
                    // variant reuses it with a "_big" suffix so both sizes sit side by side.
                    val imageFile = File(parentDirectory, URLUtil.guessFileName(image, null, null));
                    val cachedBitmap =
                        Utils.downloadAndSaveImage(Utils.buildImageUrl(image, thumb, thumb, true, true), imageFile)

                    // The large icon is set only when the download result is non-null, and the
                    // bitmap is decoded again from the saved file.
                    if (cachedBitmap != null) {
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeFile(imageFile.absolutePath));
                    }

                    if (Utils.hasJellyBean()) {
                        val screenWidth = Utils.getScreenWidth(applicationContext)
                        val width = Utils.getNormalizedSize(screenWidth)
                        // Height follows the width at a 1.78 ratio, truncated: a width of 1080
                        // gives 606.
                        val height = (width / 1.78f).toInt();
                        val bigImageFile = File(parentDirectory, URLUtil.guessFileName(image, null, null) + "_big");
                        val bigCachedBitmap =
                            Utils.downloadAndSaveImage(Utils.buildImageUrl(image, width, height, true, true), bigImageFile);

                        if (bigCachedBitmap != null) {
                            val bigBitmap = BitmapFactory.decodeFile(bigImageFile.absolutePath)
                            val bigPictureStyle = NotificationCompat.BigPictureStyle().bigPicture(bigBitmap)
                            bigPictureStyle.setBigContentTitle(title)
                            bigPictureStyle.setSummaryText(message)
                            // Replaces the BigTextStyle set earlier, so the expanded view shows
                            // the picture with the message as summary; if the big download fails,
                            // the text style remains.
                            notificationBuilder.setStyle(bigPictureStyle);
                        }
                    }
                } else {
                    notificationBuilder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message))
                }

                // Posting again with the same id replaces the notification already shown for that
                // issue.
                notificationManager.notify(notificationId, notificationBuilder.build())
            }
        }
    }

    companion object {
        /**
         * Both use the default locale and time zone; HOUR_FORMAT gives 24-hour digits without
         * separator, so 14:05 becomes "1405", and DATE_FORMAT gives day, month and four-digit year
         * digits.
         */
        private val DATE_FORMAT = SimpleDateFormat("ddMMyyyy")
        private val HOUR_FORMAT = SimpleDateFormat("HHmm")

        /**
         * Returns null for anything but an issue push; an issue push opens MainActivity with
         * ACTION_VIEW and carries issueId both as issue_id and as value.
         */
        fun createPushIntent(context: Context, data: Map<String, String>): Intent? {
            var intent: Intent? = null
            val pushType = definePushType(data)

            when (pushType) {
                1 -> {
                    intent = Intent(context, MainActivity::class.java)
                    intent.action = Intent.ACTION_VIEW
                    intent.putExtra("issue_id", data["issueId"])
                    intent.putExtra("parent_id", data["parentId"])
                    intent.putExtra("value", data["issueId"])
                }
            }

            if (intent != null) {
                // If MainActivity is already in the task, the activities above it are cleared and
                // it receives this intent.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("push_title", data["message"])
                intent.putExtra("push_id", data["push_id"])
                intent.putExtra("push_source", data["push_source"])
                intent.putExtra("push_format", data["push_format"])
                intent.putExtra("is_from_push", true)

                // A missing, non-numeric, zero or negative timestamp leaves push_hour and
                // push_date as empty strings; a valid one is read as seconds.
                val time: Long? = data["timestamp"]?.toLongOrNull()

                if (time != null && time > 0) {
                    val milliseconds = (time * 1000)

                    intent.putExtra("push_hour", HOUR_FORMAT.format(Date(milliseconds)))
                    intent.putExtra("push_date", DATE_FORMAT.format(Date(milliseconds)))
                } else {
                    intent.putExtra("push_hour", "")
                    intent.putExtra("push_date", "")
                }
            }

            return intent
        }

        // 1 for an issue push (issue and parent ids set), 0 otherwise
        private fun definePushType(data: Map<String, String>): Int {
            val issueId = data["issueId"]

            if (issueId != null && issueId.isNotEmpty()) {
                val parentId: String? = data["parentId"]

                if (parentId != null && parentId.isNotEmpty()) {
                    return 1
                }
            }

            return 0
        }
    }
}
