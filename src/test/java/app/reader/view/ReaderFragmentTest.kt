package app.reader.view

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.print.IPrintManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.article.ReaderIssue
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.reader
import app.reader.article.ReaderIssue.top
import app.reader.article.idle
import app.reader.article.await
import app.reader.article.settle
import app.reader.article.ArticlePagerFragment
import app.summary.ui.MiniSummaryAdapter
import app.tiles.PdfTiledZoomRenderer
import app.tutorial.TutorialFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.zoom.PdfZoomView
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import ui.pages.PageListAdapter
import viewbinding.SummaryFragmentBinding
import viewbinding.SummarySearchToolbarBinding

@RunWith(RobolectricTestRunner::class)
class ReaderFragmentTest {
    private val pagesRead = mutableListOf<Int>()
    private val pagesReadAfter = mutableListOf<Int>()
    private val opened = mutableListOf<String?>()
    private val listener = object : ReaderListener {
        override fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean) { pagesRead += pageNumber }
        override fun onIssuePageReadAfter(pageNumber: Int, isCalledFromArticles: Boolean) { pagesReadAfter += pageNumber }
        override fun onArticlesOpened(article: IArticle) { opened += article.id }
    }

    private fun open(settings: ReaderSettings = ReaderSettings(), tutorial: Boolean = false, change: (File) -> Unit = {}) =
        openReader(settings, listener, tutorial = tutorial, change = change)

    @Test
    fun licenceCheckShowsItsDialogAndNoReader() {
        val settings = ReaderSettings()
        val intent = OneReaderActivity.newIntent(RuntimeEnvironment.getApplication(), settings, ReaderIssue.source(settings), listener)
        val activity = Robolectric.buildActivity(OneReaderActivity::class.java, intent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.oneReaderContainer))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    private val OneReaderActivity.pages: RecyclerView get() = findViewById(R.id.pages_recycler_view)

    private val OneReaderActivity.shownPages: List<List<Int>>
        get() = (0 until pages.childCount).map { i ->
            pages.getChildAt(i).findViewById<PdfZoomView>(R.id.page_image).let { listOfNotNull(it.firstPage, it.secondPage) }.map { it.number }
        }

    @Test
    fun readsPages() {
        val activity = open(ReaderSettings(issuePageReadAfter = 1000))
        val adapter = activity.pages.adapter as PageListAdapter
        assertEquals(listOf(1, 2), adapter.currentList.map { it.page.number })
        assertEquals(listOf(listOf(1)), activity.shownPages)
        assertEquals(listOf(1), pagesRead)
        // a page shown for the settings' delay is read "after" too
        settle()
        assertEquals(listOf(1), pagesReadAfter)

        activity.pages.smoothScrollToPosition(1)
        settle()
        assertEquals(listOf(listOf(2)), activity.shownPages)
        assertEquals(listOf(1, 2), pagesRead)
        assertEquals(listOf(1, 2), pagesReadAfter)

        activity.reader.openArticleAt(0)
        idle()
        assertEquals(listOf(listOf(1)), activity.shownPages)
    }

    /** A third page, so that pages 2 and 3 make a spread. */
    private fun addPage(product: File) = File(product, "material.xml").run {
        writeText(readText().replace("</data>", """<page id="3" width="595" height="842" boxes="boxes/2.plist">
            <hdpage src="pages/2.pdf#1" encrypted="0"/><ldpage src="ld/2.jpg"/><thumbnail src="thumbs/2.png"/></page></data>"""))
    }

    @Test
    fun showsSpreadsInLandscapeFromTheTargetPage() {
        RuntimeEnvironment.setQualifiers("+land")
        val activity = open(ReaderSettings(targetPageNumber = 3), change = ::addPage)
        assertEquals(2, activity.pages.adapter!!.itemCount)
        assertEquals(listOf(listOf(2, 3)), activity.shownPages)
        assertEquals(listOf(3), pagesRead)
    }

    private val OneReaderActivity.miniSummary get() =
        (findViewById<RecyclerView>(R.id.mini_summary_recycler).adapter as MiniSummaryAdapter).currentList.map { it.title }

    @Test
    fun thumbnailTapMovesTheReaderAndTheMiniSummaryFollows() {
        val activity = open()
        val strip = activity.findViewById<RecyclerView>(R.id.flat_plan_recycler)
        assertEquals(2, strip.adapter!!.itemCount)
        assertEquals(listOf("Urgence climatique : le Parlement adopte la loi climat", "Publicité"), activity.miniSummary)

        strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.page_image).performClick()
        idle()
        assertEquals(listOf(listOf(2)), activity.shownPages)
        assertEquals(listOf("Le musée du climat rouvre ses portes"), activity.miniSummary)
    }

    private val OneReaderActivity.toolbar get() = SummarySearchToolbarBinding.bind(findViewById(R.id.or_toolbar))

    @Test
    fun toolbarProgressFollowsThePageAndItsSummaryOpensTheTappedArticle() {
        val activity = open()
        val progress = activity.toolbar.readingProgress
        assertEquals(listOf(1, 2), listOf(progress.progress, progress.max))
        activity.reader.goToPage(2, false)
        idle()
        assertEquals(2, progress.progress)

        activity.toolbar.summaryButton.performClick()
        idle()
        val summary = SummaryFragmentBinding.bind(activity.top!!.requireView()).articlesRecycler
        (0 until summary.childCount).map(summary::getChildAt).first { "Le musée du climat rouvre ses portes" in ReaderIssue.texts(it) }.performClick()
        settle()
        assertTrue(activity.top is ArticlePagerFragment)
        assertEquals(listOf(ReaderIssue.WEB), opened)
    }

    @Test
    fun availableArticlesCountThoseOfTheShownPageOrSayTheIssueIsPdfOnly() {
        // page 1's advert made an article: two articles there, one on page 2
        val activity = open { product ->
            File(product, "summary/summary.json").run { writeText(readText().replace("\"isAdvertisement\": true", "\"isAdvertisement\": false")) }
        }
        val count = activity.findViewById<TextView>(R.id.available_articles)
        assertEquals("2 articles", count.text.toString())
        assertTrue(activity.findViewById<View>(R.id.available_articles_arrow).isShown)
        assertFalse(activity.findViewById<View>(R.id.available_only_pdf).isShown)
        activity.reader.goToPage(2, false)
        idle()
        assertEquals("1 article", count.text.toString())

        val pdfOnly = open { product -> File(product, "summary/summary.json").delete() }
        assertEquals(listOf(false, false, false), listOf(R.id.available_articles, R.id.available_articles_arrow, R.id.summary_button).map { pdfOnly.findViewById<View>(it).isShown })
        assertEquals("Numéro disponible en mode PDF uniquement", pdfOnly.findViewById<TextView>(R.id.available_only_pdf).takeIf { it.isShown }?.text.toString())
    }

    @Test
    @Config(qualifiers = "land")
    fun availableArticlesOfASpreadCountItsRightPageWhenTheIssueHasAsManyArticlesAsTheLeftPageNumber() {
        // two articles, on pages 1 and 3; the spread of pages 2 and 3 shows the one on page 3
        val activity = open { product ->
            addPage(product)
            File(product, "summary/summary.json").run { writeText(readText().replace("\"page\": 2", "\"page\": 3")) }
        }
        activity.pages.smoothScrollToPosition(1)
        settle()
        assertEquals(listOf(listOf(2, 3)), activity.shownPages)
        assertEquals("1 article", activity.findViewById<TextView>(R.id.available_articles).text.toString())
    }

    @Test
    fun zoomReachesTheReaderAndRendersTheVisibleTiles() {
        val activity = open()
        val page = activity.pages.getChildAt(0).findViewById<PdfZoomView>(R.id.page_image)
        page.attacher!!.zoomTo(2f, page.width / 2f, page.height / 2f, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertFalse(activity.findViewById<View>(R.id.or_toolbar).isShown)

        val tiles = page.renderers.filterIsInstance<PdfTiledZoomRenderer>().single()
        // tiles render under the page store's lock: while the test holds it, none ends and frees its place during the draw
        val store = ReflectionHelpers.getField<Any>(activity.reader.readerSession!!.assetsRepository, "pdfPageLoaderManager")
        synchronized(store) { tiles.draw(page, Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)), false) }
        val requested = ShadowLog.getLogs().filter { it.msg.startsWith("loadTileDrawable #1") }
        assertEquals(tiles.getMaxConcurrentTiles(), requested.size) // more are visible
        await { ShadowLog.getLogs().count { it.msg.startsWith("Success while rendering PDF #1") } == requested.size }
    }

    @Test
    fun printHandsTheCurrentPageToThePrintManager() {
        val jobs = mutableListOf<Any?>()
        val printService = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrintManager::class.java)) { proxy, method, args ->
            when (method.name) {
                "print" -> jobs.add(args[0]).let { null }
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> null
            }
        } as IPrintManager
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager::class.java, printService)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PRINTING, true)
        val activity = open(ReaderSettings(isPrintEnabled = true))
        // Robolectric leaves the activity's ContextImpl without its outer activity, which PrintManager asks for
        var base: Context = activity
        while (base is ContextWrapper) base = base.baseContext
        ReflectionHelpers.callInstanceMethod<Any>(base, "setOuterContext", ClassParameter.from(Context::class.java, activity))
        activity.findViewById<View>(R.id.print_button).performClick()
        assertEquals(listOf("Le Figaro 1"), jobs)
    }

    @Test
    fun tutorialShowsOnFirstOpenUntilSkipped() {
        assertTrue(open(ReaderSettings(showReaderTutorials = false), tutorial = true).top is ReaderFragment)
        val first = open(tutorial = true)
        assertTrue(first.top is TutorialFragment)
        first.findViewById<View>(R.id.skip_button).performClick()
        idle()
        assertTrue(first.top is ReaderFragment)
        assertTrue(open(tutorial = true).top is ReaderFragment)
    }

    private fun OneReaderActivity.popIn(id: Int) = findViewById<View>(R.id.fallback_view).findViewById<TextView>(id)

    @Test
    fun errorsShowThePopIn() {
        val activity = open(ReaderSettings(showReaderTutorials = false)) { product -> File(product, "ld/1.jpg").delete() }
        await { activity.popIn(R.id.popin_message).isShown } // the page image fails on a background thread
        assertEquals("Impossible d'afficher l'image de cette page.", activity.popIn(R.id.popin_message).text)

        activity.reader.showError(ReaderError.ProductError.ProductCorruptedError("corrupted"))
        assertEquals("Numéro indisponible", activity.popIn(R.id.popin_title).text)
        activity.popIn(R.id.popin_secondary_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
