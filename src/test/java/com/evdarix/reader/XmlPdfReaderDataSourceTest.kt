package com.evdarix.reader

import app.reader.article.ReaderIssue
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository.ReleaseMode
import java.io.File
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Every helper below expects its callback to run before the call returns; otherwise the !! throws.
 */
@RunWith(RobolectricTestRunner::class)
class XmlPdfReaderDataSourceTest {
    /** The sample issue, copied so that a test may change it. */
    private fun issue(change: (File) -> Unit = {}) = ReaderIssue.source(ReaderSettings(subtitleDateFormatter = SimpleDateFormat("yyyy-MM-dd")), change)

    private fun XmlPdfReaderDataSource.product(): Product {
        var product: Product? = null
        getProduct({ product = it }, { throw it })
        return product!!
    }

    private fun XmlPdfReaderDataSource.boxes(page: Int): List<Box> {
        var boxes: List<Box>? = null
        // The page number passed back must be the page that was asked for.
        getBoxes(page, { list, number -> assertEquals(page, number); boxes = list }, { throw it })
        return boxes!!
    }

    private fun <T> failure(call: ((T) -> Unit, (ReaderError) -> Unit) -> Unit): ReaderError {
        var error: ReaderError? = null
        // A success fails the test; only the failure is kept.
        call({ throw AssertionError("no failure: $it") }, { error = it })
        return error!!
    }

    @Test
    fun readsTheProductItsPagesAndTheirResources() {
        val source = issue()
        val product = source.product()
        assertEquals("Le Figaro", product.title)
        // The subtitle comes from the yyyy-MM-dd formatter passed in the settings.
        assertEquals("2024-03-15", product.subtitle)
        assertEquals(PageDirection.LEFT_TO_RIGHT, product.direction)
        assertEquals(listOf(1, 2), product.pages.map { it.number })
        // The ratio is width over height: 595 / 842 ≈ 0.707.
        assertEquals(595f / 842, product.pages[0].ratio)
        assertTrue(product.hasArticles)
        // Each page has its own PDF, so the release is one PDF per page.
        assertEquals(ReleaseMode.ONE_PDF_PER_PAGE, source.getMode())

        // The name keeps the "#1" suffix, and getResourcePDF passes 1 as the page within the PDF.
        assertEquals("pages/2.pdf#1", source.getResourcePDFFileName(2))
        source.getResourcePDF(2, { stream, pdfPage ->
            assertEquals(1, pdfPage)
            assertEquals("%PDF", stream.use { String(it.readNBytes(4)) })
        }, { throw it })
        source.getResourceThumbnailUri(1, { assertTrue(it.path!!.endsWith("product/thumbs/1.png")) }, { throw it })
        source.getResourceLDUri(2, { assertTrue(it.path!!.endsWith("product/ld/2.jpg")) }, { throw it })
    }

    @Test
    fun reverseNavigationReversesThePages() {
        // Switching "normal" to "reverse" flips the direction and the page order.
        val product = issue { File(it, "material.xml").apply { writeText(readText().replace("\"normal\"", "\"reverse\"")) } }.product()
        assertEquals(PageDirection.RIGHT_TO_LEFT, product.direction)
        assertEquals(listOf(2, 1), product.pages.map { it.number })
    }

    @Test
    fun oneSharedPdfIsASinglePdfRelease() {
        // Both pages now point into pages/1.pdf, which makes a single-PDF release; page 2 is page
        // 2 of that file.
        val source = issue { File(it, "material.xml").apply { writeText(readText().replace("pages/2.pdf#1", "pages/1.pdf#2")) } }
        assertEquals(ReleaseMode.SINGLE_PDF, source.getMode())
        assertEquals("pages/1.pdf#2", source.getResourcePDFFileName(2))
    }

    @Test
    fun readsEachKindOfBox() {
        val source = issue()
        val article = source.boxes(1)[0] as ArticleBox
        // Box positions are fractions of the page, checked to 1e-4.
        assertEquals(0.1f, article.x, 1e-4f)
        assertEquals(0.4f, article.height, 1e-4f)

        // Destructuring needs at least four boxes on page 2; the second one is skipped.
        val (slideshow, _, video, audio) = source.boxes(2)
        slideshow as SlideShowBox
        assertEquals(listOf("En 1990", "En 2024"), slideshow.imageList.map { it.caption })
        assertTrue(File(slideshow.imageList[0].url!!).isFile)
        assertTrue((video as InternalVideoBox).toString().contains("media/clip.mp4"))
        assertTrue((audio as AudioBox).audioUri.path!!.endsWith("product/media/sound.mp3"))
    }

    @Test
    fun reportsMissingResourcesAndABrokenProduct() {
        val source = issue { File(it, "pages/2.pdf").delete() }
        // A missing PDF and a page number outside the issue (9) each fail with their own error.
        assertTrue(failure<Any> { _, f -> source.getResourcePDF(2, { _, _ -> }, f) } is ReaderError.IssueError.PagePDFRenderError)
        assertTrue(failure<Any> { _, f -> source.getResourceThumbnailUri(9, {}, f) } is ReaderError.IssueError.PageThumbnailRenderError)

        // The regex stops at line ends, so it removes only a title written on a single line.
        val untitled = issue { File(it, "material.xml").apply { writeText(readText().replace(Regex("<title>.*</title>"), "")) } }
        assertTrue(failure<Product> { s, f -> untitled.getProduct(s, f) } is ReaderError.ProductError.ProductCorruptedError)
    }

    @Test
    fun aBrokenSummaryLeavesTheIssueWithoutArticles() {
        // A broken summary is not a failure: the product still loads, with no articles.
        val product = issue { File(it, "summary/summary.json").writeText("{ not json") }.product()
        assertFalse(product.hasArticles)
    }
}
