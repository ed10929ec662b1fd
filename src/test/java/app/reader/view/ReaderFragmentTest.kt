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
import app.summary.ui.MiniSummaryAdapter
import app.tiles.PdfTiledZoomRenderer
import app.tutorial.TutorialFragment
import com.evdarix.onereader.R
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
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import ui.pages.PageListAdapter

@RunWith(RobolectricTestRunner::class)
class ReaderFragmentTest {
    @get:Rule val tmp = TemporaryFolder()

    private val pagesRead = mutableListOf<Int>()
    private val listener = object : ReaderListener {
        override fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean) { pagesRead += pageNumber }
    }

    private fun intent(settings: ReaderSettings, change: (File) -> Unit = {}) = readerIntent(tmp.newFolder(), settings, listener, change)

    private fun open(settings: ReaderSettings = ReaderSettings(), change: (File) -> Unit = {}) = openReader(intent(settings, change))

    @Test
    fun licenceCheckShowsItsDialogAndNoReader() {
        val activity = Robolectric.buildActivity(OneReaderActivity::class.java, intent(ReaderSettings())).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.oneReaderContainer))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    private val ReaderHostActivity.pages: RecyclerView get() = findViewById(R.id.pages_recycler_view)

    private val ReaderHostActivity.shownPages: List<List<Int>>
        get() = (0 until pages.childCount).map { i ->
            pages.getChildAt(i).findViewById<PdfZoomView>(R.id.page_image).let { listOfNotNull(it.firstPage, it.secondPage) }.map { it.number }
        }

    @Test
    fun readsPages() {
        val activity = open()
        val adapter = activity.pages.adapter as PageListAdapter
        assertEquals(listOf(1, 2), adapter.currentList.map { it.page.number })
        assertEquals(listOf(listOf(1)), activity.shownPages)
        assertEquals(listOf(1), pagesRead)

        activity.pages.smoothScrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(listOf(2)), activity.shownPages)
        assertEquals(listOf(1, 2), pagesRead)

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
        val activity = open(ReaderSettings(targetPageNumber = 3), ::addPage)
        assertEquals(2, activity.pages.adapter!!.itemCount)
        assertEquals(listOf(listOf(2, 3)), activity.shownPages)
        assertEquals(listOf(3), pagesRead)
    }

    private val ReaderHostActivity.miniSummary get() =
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

    @Test
    fun zoomReachesTheReaderAndRendersTheVisibleTiles() {
        val activity = open()
        val page = activity.pages.getChildAt(0).findViewById<PdfZoomView>(R.id.page_image)
        page.attacher!!.zoomTo(2f, page.width / 2f, page.height / 2f, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertFalse(activity.findViewById<View>(R.id.or_toolbar).isShown)

        val tiles = page.renderers.filterIsInstance<PdfTiledZoomRenderer>().single()
        tiles.draw(page, Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)), false)
        val requested = ShadowLog.getLogs().filter { it.msg.startsWith("loadTileDrawable #1") }
        assertTrue(requested.isNotEmpty())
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
        val top = { activity: ReaderHostActivity -> activity.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) }
        assertTrue(top(open(ReaderSettings(showReaderTutorials = false))) is ReaderFragment)
        val first = open()
        assertTrue(top(first) is TutorialFragment)
        first.findViewById<View>(R.id.skip_button).performClick()
        idle()
        assertTrue(top(first) is ReaderFragment)
        assertTrue(top(open()) is ReaderFragment)
    }

    private fun ReaderHostActivity.popIn(id: Int) = findViewById<View>(R.id.fallback_view).findViewById<TextView>(id)

    @Test
    fun errorsShowThePopIn() {
        val activity = open(ReaderSettings(showReaderTutorials = false)) { product -> File(product, "ld/1.jpg").delete() }
        assertTrue(activity.popIn(R.id.popin_message).isShown)
        assertEquals("Impossible d'afficher l'image de cette page.", activity.popIn(R.id.popin_message).text)

        activity.reader.showError(ReaderError.ProductError.ProductCorruptedError("corrupted"))
        assertEquals("Numéro indisponible", activity.popIn(R.id.popin_title).text)
        activity.popIn(R.id.popin_secondary_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
