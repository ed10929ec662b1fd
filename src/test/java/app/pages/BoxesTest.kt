package app.pages

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.htmlreader.HtmlReaderFragment
import app.player.VideoPlayerFragment
import app.reader.article.ArticlePagerFragment
import app.reader.article.ReaderIssue
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.reader
import app.reader.article.await
import app.reader.article.idle
import app.zoom.overlay.BoxHighlightOverlay
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.image.SlideShowActivity
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import com.evdarix.onereader.feature.zoom.PdfZoomView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BoxesTest {
    private val tapped = mutableListOf<Box>()
    private val links = mutableListOf<String>()
    private val opened = mutableListOf<String?>()
    private val listener = object : ReaderListener {
        override fun onEnrichmentClicked(box: Box) { tapped += box }
        override fun externalLinkClicked(link: String) { links += link }
        override fun onArticleChange(article: IArticle) { opened.add(article.id) }
        override fun onArticlesOpened(article: IArticle) { opened.add(article.id) }
    }
    private lateinit var activity: OneReaderActivity

    private fun open(settings: ReaderSettings = ReaderSettings()) {
        activity = openReader(settings, listener)
        await { shown(1) }
    }

    /** Page [number] is on screen with its image and boxes. */
    private fun shown(number: Int) = runCatching { page(number).run { getDisplayRect() != null && renderers.any { it is BoxHighlightOverlay } } }.getOrDefault(false)

    private fun page(number: Int): PdfZoomView = activity.findViewById<RecyclerView>(R.id.pages_recycler_view).let { pages ->
        (0 until pages.childCount).map { pages.getChildAt(it).findViewById<PdfZoomView>(R.id.page_image) }.first { it.firstPage?.number == number }
    }

    /** A touch at the middle of box [index] of page [number], as the reader shows it, held [hold] ms (a tap by default); returns the box. */
    private fun touch(number: Int, index: Int, hold: Long = 0): Box {
        if (number != 1) { activity.reader.goToPage(number, false); await { shown(number) } }
        val view = page(number)
        val overlay = view.renderers.filterIsInstance<BoxHighlightOverlay>().single()
        val model = overlay.boxModels[index]
        val rect = overlay.getBoxRect(view, model)!!
        val time = SystemClock.uptimeMillis()
        tapped.clear()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + hold, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return model.box
    }

    /** A touch that the listener hears as a tap on the box. */
    private fun tap(number: Int, index: Int, hold: Long = 0): Box = touch(number, index, hold).also { assertEquals(listOf(it), tapped) }

    private val articles get() = activity.supportFragmentManager.findFragmentByTag(ArticlePagerFragment::class.java.name)

    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun player() = activity.supportFragmentManager.fragments.last() as VideoPlayerFragment

    /** The reader made again by the system, as after a rotation: its fragments come back from their saved state. */
    private fun recreate() {
        activity = ReaderIssue.controller.recreate().get()
        idle()
    }

    @Test
    fun aTapOrALongPressOnAnArticleBoxOpensItsArticle() {
        open()
        listOf(0L, 1000L).forEach { hold ->
            val box = tap(1, 0, hold) as ArticleBox
            await { opened.isNotEmpty() }
            assertTrue(articles!!.isVisible)
            assertEquals(listOf(box.article.id), opened.distinct())
            activity.onBackPressed()
            idle()
            opened.clear()
        }
    }

    @Test
    fun articleBoxesOpenNothingWhenTheSettingsSaySo() {
        open(ReaderSettings(shouldEnableLongPressOnArticles = false))
        listOf(0L, 1000L).forEach { hold ->
            touch(1, 0, hold)
            assertEquals(emptyList<Box>(), tapped)
        }
        assertNull(articles)
        assertEquals(emptyList<String>(), opened)
    }

    @Test
    fun internalLinkGoesToItsPage() {
        open()
        tap(1, 1)
        val pages = activity.findViewById<RecyclerView>(R.id.pages_recycler_view)
        assertEquals(listOf(2), (0 until pages.childCount).map { pages.getChildAt(it) }.filter { it.left == 0 }.map { it.findViewById<PdfZoomView>(R.id.page_image).firstPage!!.number })
    }

    @Test
    fun externalAndMailLinks() {
        open()
        tap(1, 2)
        assertEquals(listOf("https://www.news.example/"), links)
        started().run { assertEquals(Intent.ACTION_VIEW, action); assertEquals("https://www.news.example/", dataString) }
        tap(1, 3)
        started().run {
            assertEquals(Intent.ACTION_SENDTO, action)
            assertEquals(listOf("redaction@news.example"), getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            assertEquals(listOf("courrier@news.example"), getStringArrayExtra(Intent.EXTRA_CC)!!.toList())
            assertEquals("Courrier des lecteurs", getStringExtra(Intent.EXTRA_SUBJECT))
            assertEquals("Bonjour la rédaction", getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun html5BoxLoadsItsUnzippedRootPage() {
        open()
        tap(2, 1)
        fun loaded(): File {
            val fragment = activity.supportFragmentManager.findFragmentByTag(HtmlReaderFragment::class.java.name)!!
            val web = fragment.requireView().findViewById<WebView>(R.id.web_view)
            await { shadowOf(web).lastLoadedUrl != null }
            return File(shadowOf(web).lastLoadedUrl.removePrefix("file://"))
        }
        val page = loaded()
        assertEquals("index.html", page.name)
        assertTrue(page.readText().contains("<html"))
        recreate()
        assertEquals(page, loaded())
    }

    @Test
    fun videoAndAudioPlayThroughTheVideoPlayer() {
        open()
        listOf(2, 3).forEach { index ->
            val box = tap(2, index)
            val view = player().binding.videoView
            val video = shadowOf(view).apply { onPreparedListener.onPrepared(MediaPlayer()) }
            assertTrue(view.isPlaying)
            assertEquals(if (box is AudioBox) box.audioUri.toString() else (box as InternalVideoBox).videoUri.toString(), video.videoURIString)
        }
        val played = shadowOf(player().binding.videoView).videoURIString
        recreate()
        assertEquals(played, shadowOf(player().binding.videoView).videoURIString)
    }

    @Test
    fun slideshowShowsItsTitleDescriptionAndPictures() {
        open()
        tap(2, 0)
        val slideshow = Robolectric.buildActivity(SlideShowActivity::class.java, started()).setup().get()
        assertEquals("Les glaciers des Alpes\nDeux vues du glacier d'Argentière", slideshow.findViewById<TextView>(R.id.title).text)
        assertEquals("En 1990", slideshow.findViewById<TextView>(R.id.caption_text).text)
        assertEquals(2, slideshow.findViewById<RecyclerView>(R.id.images_recycler).adapter!!.itemCount)
    }

    @Test
    fun anArticleImageZooms() {
        open()
        tap(1, 0)
        await { activity.findViewById<ImageView>(R.id.articleImage)?.performClick() == true }
        val intent = started()
        assertTrue(intent.getStringExtra("imageUrl")!!.endsWith("5e62ebe9-c7b5-4d35-995a-4c591b117b76.jpg"))
        val zoom = Robolectric.buildActivity(ZoomableImageFullScreenActivity::class.java, intent).setup().get()
        await { zoom.findViewById<ImageView>(R.id.imageView).drawable != null }
    }

    @Test
    fun debugBoxesAreDrawnAsHighlights() {
        listOf(false, true).forEach { debug ->
            open(ReaderSettings(debugBoxes = debug))
            val view = page(1)
            val color = activity.getColor(R.color.or_box_color)
            val rects = mutableListOf<RectF>()
            view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
                override fun drawRect(rect: RectF, paint: Paint) { if (paint.color or 0xff000000.toInt() == color or 0xff000000.toInt()) rects += RectF(rect) }
            })
            assertEquals(if (debug) 8 else 0, rects.size)
        }
    }
}
