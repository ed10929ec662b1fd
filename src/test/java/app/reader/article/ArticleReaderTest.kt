package app.reader.article

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.reader.article.ReaderIssue.idle
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.reader
import app.reader.article.ReaderIssue.top
import android.widget.TextView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleReaderTest {

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() && v.isShown })
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun opensTheArticleFromThePageReaderAndSwipes() {
        val activity = openReader()
        val article = activity.reader.readerSession!!.productRepository.getArticle(ReaderIssue.NATIVE)!!
        activity.reader.onArticleClicked(article)
        idle()
        val pager = activity.top as ArticlePagerFragment
        val recycler = pager.articlesRecycler
        println(recycler.adapter?.itemCount)
        activity.reader.readerSession!!.productRepository.getAllArticles({ l -> l!!.forEach { a -> println(a!!.title + " " + a.javaClass + " " + a.isAdvertisement + " " + a.images) } }, { it.printStackTrace() })
        println(texts(pager.requireView()))
    }
}
