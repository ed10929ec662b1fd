/*
 * Reads a list of texts aloud with the platform TextToSpeech engine and reports progress through a
 * TextToPlayState callback. speak tags each text with a random UUID, builds the engine and, once
 * it initializes, queues every text under its id. UtteranceListener turns engine callbacks into
 * states keyed on those ids, and release detaches it and shuts the engine down.
 */
package app.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.article.TextToPlayState.COMPLETED
import com.evdarix.onereader.data.article.TextToPlayState.LOADING
import com.evdarix.onereader.data.article.TextToPlayState.STARTED
import com.evdarix.onereader.data.article.TextToPlayState.STOPPED
import java.util.Locale
import java.util.UUID

class TextToSpeechPlayer(languageTag: String?) {

  private var tts: TextToSpeech? = null
  /**
   * Matches the tag case-insensitively against the available locales; a null tag or no match
   * leaves this null, so onTtsInit falls back to the device configuration locale.
   */
  private val locale: Locale? = languageTag?.let { tag ->
    Locale.getAvailableLocales().firstOrNull { it.toLanguageTag().equals(tag, true) }
  }

  fun speak(context: Context, textToSpeechList: List<String?>, onStateChanged: (TextToPlayState) -> Unit) {
    // Returning here keeps the map non-empty, which keys.first() and keys.last() need.
    if (textToSpeechList.isEmpty()) return
    onStateChanged(LOADING)
    textToSpeechList.forEachIndexed { index, textToSpeech ->
      Log.d(TAG, "$index: $textToSpeech")
    }
    // Insertion order decides which id counts as first and last, and UUID keys keep duplicate
    // texts apart.
    val textToSpeechMap = LinkedHashMap<String?, String?>().apply {
      for (textToSpeech in textToSpeechList) {
        this[UUID.randomUUID().toString()] = textToSpeech
      }
    }
    val utteranceListener = UtteranceListener(textToSpeechMap, onStateChanged)
    tts = TextToSpeech(context.applicationContext) { onTtsInit(context, utteranceListener, textToSpeechMap, it) }
  }

  private fun onTtsInit(
    context: Context,
    listener: UtteranceListener,
    textToSpeechMap: Map<String?, String?>,
    status: Int
  ) {
    if (status != TextToSpeech.SUCCESS) {
      // An init failure is reported as an error on the first id, which the listener turns into
      // STOPPED.
      listener.onError(textToSpeechMap.keys.first(), TextToSpeech.ERROR)
      return
    }
    tts?.language = locale ?: context.resources.configuration.locale
    tts?.setOnUtteranceProgressListener(listener)
    // With three texts, the first is queued with QUEUE_FLUSH, dropping anything already queued,
    // and the other two are appended with QUEUE_ADD.
    var queue = TextToSpeech.QUEUE_FLUSH
    textToSpeechMap.forEach { (uuid, textToSpeech) ->
      tts?.speak(textToSpeech, queue, null, uuid)
      queue = TextToSpeech.QUEUE_ADD
    }
  }

  fun release() {
    tts?.setOnUtteranceProgressListener(null)
    tts?.stop()
    tts?.shutdown()
    tts = null
  }

  class UtteranceListener(
    private val textToSpeechMap: Map<String?, String?>,
    private val onStateChanged: (TextToPlayState) -> Unit
  ) : UtteranceProgressListener() {
    override fun onError(utteranceId: String) {
      Log.e("onError", utteranceId)
      onStateChanged(STOPPED)
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
      super.onError(utteranceId, errorCode)
      onStateChanged(STOPPED)
    }

    override fun onDone(utteranceId: String) {
      // Only the last queued id reports COMPLETED; earlier ones finish without a state change.
      if (utteranceId != textToSpeechMap.keys.last()) return
      onStateChanged(COMPLETED)
    }

    override fun onStart(utteranceId: String) {
      if (utteranceId != textToSpeechMap.keys.first()) return
      onStateChanged(STARTED)
    }

    override fun onStop(utteranceId: String?, interrupted: Boolean) {
      super.onStop(utteranceId, interrupted)
      onStateChanged(STOPPED)
    }
  }

  companion object {
    private const val TAG = "TextToSpeechPlayer"
  }
}
