package app.reader.article

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.view.ArticlesPageWebViewHolder
import app.article.viewmodel.ArticleListViewModel
import app.reader.article.ReaderIssue.texts
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.article.ArticleFragment
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.NextArticleModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The articles-only reader and the embeddable article fragment. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FramedWebView::class])
class ArticleHostsTest {
    @Test
    fun articlesOnlyReaderShowsTheArticleAtCurrentPosition() {
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.System.putInt(app.contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 128)
        val settings = ReaderSettings()
        // 2 is passed as the starting position. The first fully visible item there must be the web
        // article's holder.
        val intent = OneReaderArticlesActivity.newIntent(app, settings, ReaderIssue.source(settings), null, 2)
        val activity = Robolectric.buildActivity(OneReaderArticlesActivity::class.java, intent).setup().get()
        idle()
        val list = activity.supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as ArticleListFragment
        val recycler = list.articlesRecycler
        assertTrue(recycler.findViewHolderForAdapterPosition((recycler.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()) is ArticlesPageWebViewHolder)
        // a native article ends with the next article
        val pages = ViewModelProvider(list)[ArticleListViewModel::class.java].articleItemsLiveData.value!!
        // At least one native page must end with a NextArticleModel.
        assertTrue(pages.filterIsInstance<ArticlesPageNativeModel>().any { page -> page.contents.any { it is NextArticleModel } })
    }

    @Test
    fun embeddedArticleFragmentShowsANativeArticle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ArticleFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val article = ReaderIssue.source(ReaderSettings()).getArticle(ReaderIssue.NATIVE) as ArticleNative
        fragment.initWithArticle(article, false, DisplayMode.LIGHT, 1f)
        // Twenty rounds of 20 ms sleep and an idle, so background loading can finish and post its
        // results to the main looper.
        repeat(20) { Thread.sleep(20); idle() }
        val shown = texts(fragment.requireView())
        // The text is passed as the message, so a failure names the missing string.
        listOf("Environnement", "Urgence climatique : le Parlement adopte la loi climat", "Un vote serré à l'Assemblée").forEach { assertTrue(it, it in shown) }
    }
}
