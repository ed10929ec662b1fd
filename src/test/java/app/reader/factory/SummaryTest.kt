package app.reader.factory

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.ImageView
import app.items.ArticleItem
import app.pdf.UiThreadListener
import app.reader.article.idle
import app.summary.ui.SummaryAdapter
import app.summary.ui.SummaryAdapter.SummaryViewType
import java.io.File
import org.junit.Assert.assertSame
import org.robolectric.RuntimeEnvironment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.XmlPdfReaderDataSource
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.view.ArticlesPageWebViewHolder
import androidx.recyclerview.widget.RecyclerView
import app.reader.article.ArticlePagerFragment
import app.reader.article.ReaderIssue
import app.reader.article.ReaderIssue.texts
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.top
import com.evdarix.onereader.feature.OneReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.reader.article.FramedWebView
import app.reader.article.await
import app.reader.article.settle
import org.robolectric.Shadows.shadowOf
import viewbinding.ArticlesFragmentBinding
import viewbinding.SummaryFragmentBinding

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FramedWebView::class])
class SummaryTest {
    private lateinit var activity: OneReaderActivity

    private fun openSummary(
        listener: ReaderListener? = null, repository: (XmlPdfReaderDataSource) -> ProductRepository = { it },
    ): SummaryFragmentBinding {
        activity = openReader(listener = listener, repository = repository, article = ReaderIssue.NATIVE)
        ArticlesFragmentBinding.bind(activity.top!!.requireView()).toolbar.summaryButton.performClick()
        settle()
        return SummaryFragmentBinding.bind(activity.top!!.requireView())
    }

    private fun RecyclerView.item(text: String) = (0 until childCount).map(::getChildAt).first { text in texts(it) }

    @Test
    fun listsArticlesByRubricFiltersAndOpensTheTappedArticle() {
        val summary = openSummary()
        assertEquals(listOf("Toutes les rubriques", "POLITIQUE", "CULTURE"), texts(summary.rubricsRecycler))
        assertEquals(listOf("Politique", NATIVE_TITLE, "Culture", WEB_TITLE), texts(summary.articlesRecycler).filter { it in TITLES })

        summary.rubricsRecycler.item("CULTURE").performClick()
        settle()
        assertEquals(listOf("Culture", WEB_TITLE), texts(summary.articlesRecycler).filter { it in TITLES })

        // a tap closes the summary and shows the article in the article reader
        summary.articlesRecycler.item(WEB_TITLE).performClick()
        settle()
        val pager = activity.top as ArticlePagerFragment
        assertTrue(WEB_TITLE, pager.articlesRecycler.let { it.findViewHolderForAdapterPosition((it.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()) } is ArticlesPageWebViewHolder)
    }

    @Test
    fun showsTheBookmarksItsCallerKeepsAndTogglesThemThroughTheListener() {
        // the bookmark state comes with the caller's articles; XmlPdfReaderDataSource has none of its own
        val bookmarks = mutableSetOf(ReaderIssue.NATIVE)
        val calls = mutableListOf<Boolean>()
        val listener = object : ReaderListener {
            override fun onArticleBookMarkClicked(article: IArticle, isFromArticleView: Boolean, bookmarkListener: BaseListener<Boolean>) {
                calls += isFromArticleView
                bookmarkListener.onSuccessListener(bookmarks.add(article.id!!) || !bookmarks.remove(article.id!!))
            }
        }
        val summary = openSummary(listener) { source ->
            object : ProductRepository by source {
                override fun getAllArticles(success: (List<IArticle?>?) -> Unit, failure: (ReaderError) -> Unit) =
                    source.getAllArticles({ all -> success(all?.onEach { it?.isBookmarked = it.id in bookmarks }) }, failure)
            }
        }
        fun bookmark(title: String) = summary.articlesRecycler.item(title).findViewById<ImageView>(R.id.bookmark_image)
        fun icon(title: String) = shadowOf(bookmark(title).drawable).createdFromResId
        assertEquals(R.drawable.ic_or_bookmark_filled, icon(NATIVE_TITLE))
        assertEquals(R.drawable.ic_or_bookmark_empty, icon(WEB_TITLE))

        bookmark(WEB_TITLE).performClick()
        await { icon(WEB_TITLE) == R.drawable.ic_or_bookmark_filled } // the list is diffed off the main thread
        assertEquals(listOf(false), calls)
        assertEquals(R.drawable.ic_or_bookmark_filled, icon(WEB_TITLE))
    }

    @Test
    fun aRecycledRowDropsTheImageItWasStillLoading() {
        val loads = mutableListOf<UiThreadListener>()
        val adapter = SummaryAdapter().apply {
            submitList(listOf(ArticleItem(SummaryViewType.ARTICLE, title = NATIVE_TITLE, onBind = { _, load -> loads += load })))
        }
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OneReaderTheme))
        val holder = adapter.createViewHolder(parent, SummaryViewType.ARTICLE.ordinal).also { adapter.bindViewHolder(it, 0) }
        val image = holder.itemView.findViewById<ImageView>(R.id.article_image)
        val placeholder = image.drawable
        adapter.onViewRecycled(holder)
        loads.single().onSuccessListener(File("stubs/data/issue/product/ld/1.jpg").path)
        idle()
        assertSame(placeholder, image.drawable)
    }

    private companion object {
        const val NATIVE_TITLE = "Urgence climatique : le Parlement adopte la loi climat"
        const val WEB_TITLE = "Le musée du climat rouvre ses portes"
        val TITLES = listOf("Politique", "Culture", NATIVE_TITLE, WEB_TITLE)
    }
}
