package app.reader.article

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.view.ReaderHostActivity
import app.reader.view.await
import app.reader.view.idle
import app.reader.view.openReader
import app.reader.view.readerIntent
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleReaderTest {
    @get:Rule val tmp = TemporaryFolder()

    private val listener = object : ReaderListener {}

    private val native = "eb7c01c3-6346-4ab5-b2d2-cf637b26bd4d"

    /** The article reader on [articleId], opened over the page reader the way ReaderNavigator.openArticle adds it. */
    private fun openArticle(articleId: String, settings: ReaderSettings = ReaderSettings(showReaderTutorials = false)): ReaderHostActivity {
        val activity = openReader(readerIntent(tmp.newFolder(), settings, listener))
        // the device's brightness, which the brightness control starts from
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        val article = activity.reader.readerSession!!.productRepository.getArticle(articleId)!!
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, ArticlePagerFragment.newInstance(article), ArticlePagerFragment::class.java.name)
            .addToBackStack(ArticlePagerFragment::class.java.name)
            .commit()
        idle()
        return activity
    }

    private fun RecyclerView.texts(): List<String> = (0 until childCount).flatMap { i -> getChildAt(i).texts() }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString()).filter { it.isNotBlank() && isShown }
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun nativeArticleShowsItsBlocks() {
        val activity = openArticle(native)
        val pager = activity.findViewById<RecyclerView>(R.id.articles_recycler)
        await { pager.childCount > 0 }
        println("DBG " + pager.adapter?.itemCount)
        val blocks = pager.getChildAt(0) as RecyclerView
        println("TEXTS " + blocks.texts())
    }
}
