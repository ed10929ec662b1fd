/*
 * Plays article text aloud through text-to-speech from a foreground service that shows a
 * media-style notification. A START intent from createStartIntent stores its extras and requests
 * audio focus, and the focus result goes to audioFocusListener, which either calls startPlayback
 * or stops the service. startPlayback takes a wake lock, posts the foreground notification and
 * hands the text to a new TextToSpeechPlayer, whose state callbacks write the shared playState
 * flow on the UI thread. onDestroy releases the player, audio focus, media session and wake lock,
 * and sets playState to STOPPED.
 */
package com.evdarix.onereader.feature.tts

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import app.tts.TextToSpeechPlayer
import app.wakelock.WakeLockHelper

import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.utils.runOnUiThread

import java.util.InvalidPropertiesFormatException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow

class TTSForegroundService : Service() {

    /**
     * Set only in onStartCommand for a START intent and read by startPlayback, so playback must
     * not begin before a START intent has arrived.
     */
    private lateinit var extras: Bundle
    /**
     * Holds the player currently speaking. startPlayback replaces it, and its callback compares
     * against it so that states from a replaced player are ignored.
     */
    private var player: TextToSpeechPlayer? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private val wakeLockManager: WakeLockHelper = WakeLockHelper.pickAvailable()
    /**
     * Created lazily on first access, from buildNotification or onDestroy. If the service is
     * destroyed before a notification was built, onDestroy creates the session only to release it.
     */
    private val mediaSession: MediaSessionCompat by lazy {
        MediaSessionCompat(this, "TTSForegroundService.mediaSession").apply {
            val stopAction = "STOP_TTS"
            // The metadata and playback state are set once here and are not changed anywhere else
            // in this class while speech runs.
            setMetadata(
                MediaMetadataCompat.Builder()
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 100L)
                    .build()
            )
            setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE)
            setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1F, 0L)
                    .addCustomAction(
                        PlaybackStateCompat.CustomAction
                            .Builder(
                                stopAction,
                                this@TTSForegroundService.resources.getString(R.string.or_text_to_speech_notification_channel),
                                R.drawable.or_tts_stop
                            ).build()
                    )
                    .build()
            )
            // Handles the custom action registered above. Only its id, stopAction, ends the
            // service, and every other action is ignored.
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onCustomAction(action: String?, extras: Bundle?) {
                    if (action == stopAction) {
                        this@TTSForegroundService.stopSelf()
                    }
                }
            })
            isActive = true
        }
    }

    // Starts playback once audio focus is granted, stops the service otherwise
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focus: Int ->
        when (focus) {
            // requestAudioFocus also passes the request result here. AUDIOFOCUS_REQUEST_GRANTED
            // has the same value as AUDIOFOCUS_GAIN, so a granted request starts playback. A
            // failed or delayed request, and any focus loss including a transient one, stops the
            // service.
            AudioManager.AUDIOFOCUS_GAIN -> startPlayback()
            else -> stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Releases the player first so speech ends, then removes the notification, gives up audio
     * focus and ends the session. Any exception is only logged so the remaining steps in finally
     * still run.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            player?.release()
            player = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
            abandonAudioFocus()
            mediaSession.isActive = false
            mediaSession.release()
            // Posts the final STOPPED state even when the service was stopped from outside, not by
            // the player.
            runOnUiThread { playState.value = TextToPlayState.STOPPED }
        } catch (e: Throwable) {
            Log.d(TAG, "TTS foreground service could not stop properly", e)
        } finally {
            // In finally, the wake lock is freed even when an earlier cleanup step threw.
            wakeLock?.takeIf { it.isHeld }?.release()
            wakeLock = null
        }
    }

    private fun buildNotification(title: String?, description: String?, image: Bitmap?): Notification {
        // Compact view index 0 refers to the only action added below, the stop action.
        val mediaStyle = MediaStyle()
            .setMediaSession(mediaSession.sessionToken)
            .setShowActionsInCompactView(0)
            .setShowCancelButton(true)
            .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
        // Ongoing and not auto-cancelled, so the user cannot swipe it away during playback. It is
        // silent, so re-posting it makes no sound. The stop action sends a STOP intent back to
        // onStartCommand.
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.or_tts_small_icon)
            .setContentTitle(title)
            .setContentText(description)
            .setLargeIcon(image)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(false)
            .setSilent(true)
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .addAction(
                R.drawable.or_tts_stop,
                this@TTSForegroundService.resources.getString(R.string.or_text_to_speech_stop),
                buildStopPendingIntent(this)
            )
            .setStyle(mediaStyle)
            .build()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelName: String = resources.getString(R.string.or_text_to_speech_notification_channel)
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW
            )
            val notificationChannels = notificationManager.notificationChannels
            // Compares whole channel objects, not only their ids. Creating a channel whose id
            // already exists does not reset settings the user has changed.
            if (notificationChannels.contains(notificationChannel).not()) {
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    private fun getAudioManager(): AudioManager {
        return getSystemService(AUDIO_SERVICE) as AudioManager
    }

    private fun requestAudioFocus() {
        val focus: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            // Stored so that abandonAudioFocus can release this exact request later.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build()
            focus = getAudioManager().requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            focus = getAudioManager().requestAudioFocus(
                audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            )
        }
        // Feeds the request result straight to the listener, so playback starts synchronously when
        // focus is granted.
        audioFocusListener.onAudioFocusChange(focus)
    }

    private fun abandonAudioFocus() {
        try {
            // On O and later, the listener-based call is still used when no request was stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
                getAudioManager().abandonAudioFocusRequest(audioFocusRequest!!)
            } else {
                @Suppress("DEPRECATION")
                getAudioManager().abandonAudioFocus(audioFocusListener)
            }
            audioFocusRequest = null
        } catch (e: Throwable) {
            Log.d(TAG, "TTS audio focus could not be abandoned", e)
        }
    }

    /**
     * Returns Any because the try/catch is an expression: success yields the value of speak and
     * the catch yields Unit. Callers ignore it.
     */
    private fun startPlayback(): Any = try {
        // Frees any lock from a previous start so repeated focus gains do not stack locks.
        wakeLock?.takeIf { it.isHeld }?.release()
        // newWakeLock may return null, and then playback runs without a lock. The 15-minute
        // timeout frees the lock even if it is never released.
        wakeLock = wakeLockManager.newWakeLock(this, "TTSForegroundService.mediaSession")
            ?.also { if (it.isHeld.not()) it.acquire(TimeUnit.MINUTES.toMillis(15L)) }
        val language: String? = extras.getString(PARAM_LANGUAGE)
        // A START intent without text, including one with no extras, which becomes an empty
        // Bundle, throws here. The catch below then frees the wake lock and logs the error.
        val textToPlay = extras.getStringArrayList(PARAM_ARTICLE_TEXT)
            ?: throw InvalidPropertiesFormatException("TTS text is empty")
        val articleTitle = extras.getString(PARAM_ARTICLE_TITLE)
        val articleDescription = extras.getString(PARAM_ARTICLE_DESCRIPTION)
        val articleImagePath = extras.getString(PARAM_ARTICLE_IMAGE)
        // Both a missing path and a file that decodeFile cannot read (null) fall back to the
        // transparent drawable.
        val articleImage = articleImagePath
            ?.let { BitmapFactory.decodeFile(it) }
            ?: ContextCompat.getDrawable(this, R.drawable.or_transparent)?.toBitmap()

        // On O and later, the channel must exist before the notification is posted.
        createNotificationChannel()
        val notification: Notification = buildNotification(articleTitle, articleDescription, articleImage)
        // From Q on, the media playback type is passed along with the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // Replaces any earlier player, for example when focus is gained again, so only one speaks
        // at a time.
        player?.release()
        val textToSpeechPlayer = TextToSpeechPlayer(language)
        player = textToSpeechPlayer
        textToSpeechPlayer.speak(this, textToPlay) { state: TextToPlayState ->
            runOnUiThread {
                playState.value = state
                // The identity check stops a late COMPLETED or STOPPED from an already replaced
                // player from ending the service while the new player speaks.
                if (player === textToSpeechPlayer &&
                    (state == TextToPlayState.COMPLETED || state == TextToPlayState.STOPPED)
                ) {
                    stopSelf()
                }
            }
        }
    } catch (e: Throwable) {
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
        Log.d(TAG, "TTS foreground service could not start", e)
    }

    /**
     * START saves its extras and requests focus, STOP ends the service, and any other action,
     * including the null action of a sticky restart, does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action: String? = intent?.action
        if (action == Action.START.toString()) {
            extras = intent?.extras ?: Bundle()
            requestAudioFocus()
        } else if (action == Action.STOP.toString()) {
            stopSelf()
        }
        return START_STICKY
    }

    companion object {

        private const val PARAM_LANGUAGE = "extra_language"
        private const val PARAM_ARTICLE_TEXT = "extra_article_text"
        private const val PARAM_ARTICLE_TITLE = "extra_article_title"
        private const val PARAM_ARTICLE_DESCRIPTION = "extra_article_description"
        private const val PARAM_ARTICLE_IMAGE = "extra_article_image"
        private const val NOTIFICATION_CHANNEL_ID = "TTSForegroundService.notificationChannel"
        private const val NOTIFICATION_ID = 1

        /**
         * Shared by all service instances and starts as COMPLETED. Only the reference is private
         * to set: the value of the MutableStateFlow can still be written from outside.
         */
        var playState: MutableStateFlow<TextToPlayState> = MutableStateFlow(TextToPlayState.COMPLETED)
            private set

        private const val TAG = "TTSForegroundService"

        /**
         * The list is copied into an ArrayList because putStringArrayListExtra accepts only that
         * type. The language comes from the reader settings.
         */
        fun createStartIntent(
            context: Context,
            readerSettings: ReaderSettings,
            textToPlay: List<String>,
            title: String?,
            description: String?,
            image: String?
        ): Intent =
            Intent(context, TTSForegroundService::class.java).apply {
                action = Action.START.toString()
                putStringArrayListExtra(PARAM_ARTICLE_TEXT, ArrayList(textToPlay))
                putExtra(PARAM_LANGUAGE, readerSettings.textToSpeechPreferredLanguage)
                putExtra(PARAM_ARTICLE_TITLE, title)
                putExtra(PARAM_ARTICLE_DESCRIPTION, description)
                putExtra(PARAM_ARTICLE_IMAGE, image)
            }

        fun createStopIntent(context: Context): Intent =
            Intent(context, TTSForegroundService::class.java).apply {
                action = Action.STOP.toString()
            }

        /**
         * Uses Action.STOP.ordinal, which is 1, as the request code for the immutable intent that
         * leads to onStartCommand with STOP.
         */
        private fun buildStopPendingIntent(context: Context): PendingIntent =
            PendingIntent.getService(
                context,
                Action.STOP.ordinal,
                createStopIntent(context),
                PendingIntent.FLAG_IMMUTABLE
            )
    }

    /**
     * Entries become intent actions through toString, so renaming one changes the action string
     * that both the intent builders and onStartCommand compare.
     */
    enum class Action {
        START,
        STOP,
    }
}
