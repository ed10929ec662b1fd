package app.reader.article

import android.speech.tts.TextToSpeech
import android.view.View
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.top
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.tts.TTSForegroundService
import com.evdarix.onereader.repository.BaseListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** The article reader's bookmark, share and listen buttons. */
@RunWith(RobolectricTestRunner::class)
class ArticleActionsTest {
    private val heard = mutableListOf<String>()
    private val listener = object : ReaderListener {
        override fun onArticleBookMarkClicked(article: IArticle, isFromArticleView: Boolean, bookmarkListener: BaseListener<Boolean>) {
            heard += "bookmark ${article.id}"
        }
        override fun onShareClicked(article: IArticle) { heard += "share ${article.id}" }
    }

    /**
     * Opens straight on the native article.
     */
    private fun open(settings: ReaderSettings): OneReaderActivity = openReader(settings, listener, article = ReaderIssue.NATIVE)

    @Test
    fun bookmarkAndShareReachTheListener() {
        val activity = open(ReaderSettings(bookmarkEnabled = true, shareEnabled = true))
        activity.findViewById<View>(R.id.bookmark_constraint).performClick()
        activity.findViewById<View>(R.id.share_constraint).performClick()
        assertTrue(activity.findViewById<View>(R.id.bookmark_icon).isActivated)
        assertEquals(listOf("bookmark ${ReaderIssue.NATIVE}", "share ${ReaderIssue.NATIVE}"), heard)
    }

    @Test
    @Config(shadows = [FramedWebView::class])
    fun listenStartsTheSpeechServiceWhoseStateFlowsBackAndStopEndsIt() {
        val activity = open(ReaderSettings(textToSpeechEnabled = true))
        val app = RuntimeEnvironment.getApplication()
        val listen = activity.findViewById<View>(R.id.listen_constraint)
        val loading = activity.findViewById<View>(R.id.listen_progress_bar)
        // Starts the service from the app's next started-service intent, so each call needs a new
        // start request. startCommand(0, 1) uses start id 1.
        fun startService() = Robolectric.buildService(TTSForegroundService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).also { idle() }

        listen.performClick()
        val first = startService()
        // Loading stays shown until the engine reports its init.
        assertTrue(loading.isShown)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The shadow engine never inits by itself, so success is fired by hand.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        assertTrue(shadowOf(tts).spokenTextList.contains("les débats ont porté sur le calendrier et le financement des mesures."))
        // After speaking, the service stops itself and loading hides.
        assertTrue(shadowOf(first.get()).isStoppedBySelf)
        assertFalse(loading.isShown)

        // an engine that fails to start speaks nothing and ends the loading too
        listen.performClick()
        val failed = startService()
        val dead = ShadowTextToSpeech.getLastTextToSpeechInstance().also { shadowOf(it).onInitListener.onInit(TextToSpeech.ERROR) }
        idle()
        assertTrue(shadowOf(dead).spokenTextList.isEmpty())
        assertTrue(shadowOf(failed.get()).isStoppedBySelf)
        assertFalse(loading.isShown)

        // a web article's blocks are read apart
        (activity.top as ArticlePagerFragment).articlesRecycler.smoothScrollToPosition(2)
        settle()
        listen.performClick()
        startService()
        val web = ShadowTextToSpeech.getLastTextToSpeechInstance().also { shadowOf(it).onInitListener.onInit(TextToSpeech.SUCCESS) }
        idle()
        // The spoken text is the web article's title and summary joined by a space, in one
        // utterance.
        assertEquals(listOf("Le musée du climat rouvre ses portes Une exposition sur la fonte des glaciers alpins."), shadowOf(web).spokenTextList)

        listen.performClick()
        val second = startService()
        assertTrue(loading.isShown)
        // A click while loading sends a second start request (id 2). The service stops itself on
        // it, and loading hides after its destroy.
        listen.performClick()
        second.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertTrue(shadowOf(second.get()).isStoppedBySelf)
        second.destroy()
        idle()
        assertFalse(loading.isShown)
    }
}
