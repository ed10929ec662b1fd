/*
 * Robolectric tests of search in the summary screen of the reader, run against a stub server.
 * openSummary opens the reader on the native article, with or without a search provider factory,
 * then taps the summary button and returns the summary's binding. The search extension submits a
 * query and blocks until either the empty view shows a title other than the loading one, or the
 * results list has rows. Stopping the stub server partway through a test turns the next search
 * into the network error state.
 */
package app.reader.factory

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.text.Spanned
import app.reader.article.ArticlePagerFragment
import app.reader.article.FramedWebView
import app.reader.article.ReaderIssue
import app.reader.article.ReaderIssue.texts
import app.reader.article.idle
import app.reader.article.await
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.top
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.search.EvdaRixSearchProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import viewbinding.ArticlesFragmentBinding
import viewbinding.SummaryFragmentBinding

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FramedWebView::class])
class SummarySearchTest {
    private lateinit var activity: OneReaderActivity

    private fun openSummary(withSearch: Boolean = true): SummaryFragmentBinding {
        // takeIf gives a null factory when withSearch is false, so the reader opens with no search
        // provider.
        activity = openReader(search = { source: XmlPdfReaderDataSource -> EvdaRixSearchProvider("pos", "basic", "business", ISSUE, source) }.takeIf { withSearch }, article = ReaderIssue.NATIVE)
        ArticlesFragmentBinding.bind(activity.top!!.requireView()).toolbar.summaryButton.performClick()
        idle()
        return SummaryFragmentBinding.bind(activity.top!!.requireView())
    }

    /** Taps the search button, types [text] and submits it; waits for the answer of the stub. */
    private fun SummaryFragmentBinding.search(text: String) {
        toolbar.searchButton.performClick()
        idle()
        // The query is submitted through the editor action, as the keyboard's search key does, and
        // not by a button.
        toolbar.searchView.findViewById<EditText>(R.id.search_view_input).run { setText(text); idle(); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The empty view also shows the loading title while a request runs, so without the
        // emptyTitle != loading test the wait would end before the answer.
        await { (emptyView.isShown && emptyTitle != loading) || (articlesRecycler.isShown && articlesRecycler.adapter!!.itemCount > 0) }
        // A further second of main-looper time lets the state reached by the answer finish
        // updating its views before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    private val loading get() = activity.getString(R.string.or_summary_search_result_none_started_title)
    private val SummaryFragmentBinding.emptyTitle get() = emptyView.findViewById<TextView>(R.id.search_empty_title).text.toString()

    @Test
    fun countsAndHighlightsResultsAndOpensTheTappedOne() {
        StubServer.start()
        val summary = openSummary()
        summary.search("climat")
        // Row 0 is the count header, so the results begin at position 1 and the second result is
        // at 2.
        assertEquals("2 résultats", texts(summary.articlesRecycler)[0])
        summary.articlesRecycler.scrollToPosition(2) // the second result, as a reader scrolls to it
        idle()
        val web = summary.articlesRecycler.findViewHolderForAdapterPosition(2)!!.itemView
        val title = web.findViewById<TextView>(R.id.article_title).text as Spanned
        assertEquals("Le musée du climat rouvre ses portes", title.toString())
        // Every span of any type must cover exactly "climat": distinct().single() fails when there
        // is no span, or when any span covers other text.
        assertEquals("climat", title.getSpans(0, title.length, Any::class.java).map { title.substring(title.getSpanStart(it), title.getSpanEnd(it)) }.distinct().single())

        web.performClick()
        idle()
        assertTrue(activity.top is ArticlePagerFragment)
    }

    @Test
    fun showsTooShortNoResultAndNetworkErrorStates() {
        StubServer.start()
        val summary = openSummary()
        // A two-letter query gets the length error title, as opposed to the no-result title with
        // the query that comes next.
        summary.search("cl")
        assertEquals(activity.getString(R.string.or_summary_search_result_none_error_length_title), summary.emptyTitle)
        summary.search("zeppelin")
        assertEquals(activity.getString(R.string.or_summary_search_result_none_title, "zeppelin"), summary.emptyTitle)
        // With the server stopped, the same query that gave two results above ends in the error
        // title and a shown retry control.
        StubServer.stop()
        summary.search("climat")
        assertEquals(activity.getString(R.string.or_summary_search_result_none_error_title), summary.emptyTitle)
        assertTrue(summary.emptyView.findViewById<View>(R.id.search_empty_retry).isShown)
    }

    @Test
    fun hidesTheSearchButtonWithNoProvider() {
        assertEquals(View.GONE, openSummary(withSearch = false).toolbar.searchButton.visibility)
    }

    private companion object {
        /**
         * Issue identifier passed to the search provider with the reader's data source.
         */
        const val ISSUE = "f6d81533-7967-472d-b053-01dde676a198"
    }
}
