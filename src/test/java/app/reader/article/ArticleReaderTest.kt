/*
 * Robolectric tests that open the reader on the native article of a test issue and act on its
 * views the way a reader does. The listener adds each open and change callback to events as a
 * string, so a test can compare the exact order of callbacks. shown finds the holder at the first
 * completely visible position of the articles recycler, so every scroll or tap is followed by
 * settle() or idle() before shown is read again. One test walks from the native article to the
 * advert, then to a web article, and back to the issue's page; the other changes text size, line
 * spacing, dark mode and brightness, then checks what was saved.
 */
package app.reader.article

import android.view.View
import android.widget.SeekBar
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.view.AdvertisementViewHolder
import app.article.view.ArticlesPageWebViewHolder
import app.reader.article.ReaderIssue.texts
import app.reader.article.ReaderIssue.openReader
import app.reader.article.ReaderIssue.top
import app.reader.view.ReaderFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import viewbinding.ArticlesFragmentBinding
import viewbinding.BookmarkBarBinding
import viewbinding.DarkModeBinding
import viewbinding.TextSizeBinding
import com.evdarix.onereader.data.SharedPrefKeys
import app.reader.util.getPreferences
import viewbinding.WebViewBinding

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FramedWebView::class])
class ArticleReaderTest {
    /**
     * Order matters: the first test compares the whole list, so a missing, extra or repeated
     * callback makes it fail.
     */
    private val events = mutableListOf<String>()
    private val listener = object : ReaderListener {
        override fun onArticlesOpened(article: IArticle) { events += "opened ${article.title}" }
        override fun onArticleChange(article: IArticle) { events += "changed ${article.title}" }
    }

    private lateinit var activity: OneReaderActivity
    private val pager get() = activity.top as ArticlePagerFragment
    /**
     * Throws if no item is completely visible, as happens while a scroll is still running, so it
     * is read only after the scroll is settled.
     */
    private val shown get() = pager.articlesRecycler.let { it.findViewHolderForAdapterPosition((it.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())!! }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * when none matches; callers apply !! so a missing text fails the test at once.
     */
    private fun textView(v: View, text: String): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textView(v.getChildAt(it), text) }
        else -> null
    }

    private fun open(settings: ReaderSettings = ReaderSettings()) {
        activity = openReader(settings, listener, article = ReaderIssue.NATIVE)
    }

    @Test
    fun showsNativeAdvertAndWebArticlesOneAfterTheOtherAndGoesBackToThePage() {
        open()
        // The native article is itself a RecyclerView of blocks and only bound rows give texts, so
        // texts are collected here and again after scrolling to its last block.
        val native = texts(shown.itemView).toMutableList()
        val blocks = shown.itemView as RecyclerView // read down to the article's end, as a reader scrolls
        blocks.scrollToPosition(blocks.adapter!!.itemCount - 1)
        settle()
        native += texts(shown.itemView)
        // Only membership is checked, not order; "Publicité" is a block inside the native article,
        // separate from the advert page opened next.
        listOf("Environnement", "Urgence climatique : le Parlement adopte la loi climat", "Un texte attendu",
            "« Un tournant pour le pays »", "L'hémicycle lors du vote. - Photo Le Figaro", "Publicité").forEach { assertTrue(it, it in native) }
        assertEquals("Page 1", ArticlesFragmentBinding.bind(pager.requireView()).mainPdfPageIndicator.text)

        // "next article" at the bottom of the native article
        shown.itemView.findViewById<View>(R.id.next_button).performClick()
        settle()
        assertTrue(shown is AdvertisementViewHolder)

        // a swipe
        pager.articlesRecycler.smoothScrollToPosition(2)
        settle()
        val web = WebViewBinding.bind((shown as ArticlesPageWebViewHolder).itemView).webView
        // Only the end of the URL is compared, so the test holds wherever the issue folder lies,
        // as long as the file under summary/web is named after ReaderIssue.WEB.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("summary/web/${ReaderIssue.WEB}.html"))
        assertEquals("Page 2", ArticlesFragmentBinding.bind(pager.requireView()).mainPdfPageIndicator.text)
        // The advert page also raises onArticleChange, with "Publicité" as its title, between the
        // open and the web article's change.
        assertEquals(listOf("opened Urgence climatique : le Parlement adopte la loi climat", "changed Publicité", "changed Le musée du climat rouvre ses portes"), events)

        // the page indicator goes back to the article's page
        ArticlesFragmentBinding.bind(pager.requireView()).mainFishEyeCardView.performClick()
        settle()
        assertTrue(activity.top is ReaderFragment)
        // The indicator read "Page 2" for the web article, and the zero-based position 1 of the
        // pages list is that same page.
        assertEquals(1, (activity.findViewById<RecyclerView>(R.id.pages_recycler_view).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun textSizeAndDisplayModeChangeTheArticleAndPersist() {
        open()
        val bar = BookmarkBarBinding.bind(pager.requireView())
        val title = textView(shown.itemView, "Un texte attendu")!!
        val blocks = shown.itemView as RecyclerView // the heading at the top, with the paragraph under it, as a reader scrolls
        (blocks.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(blocks.getChildAdapterPosition(blocks.findContainingItemView(title)!!), 0)
        idle()
        // Baselines taken before any control is touched; the assertions after the taps only
        // require an increase, not a given size.
        val size = title.textSize
        val spacing = textView(shown.itemView, "Les débats ont porté sur le calendrier et le financement des mesures.")!!
        val lineSpacing = spacing.lineSpacingMultiplier
        TextSizeBinding.bind(bar.root).plusImage.performClick()
        activity.findViewById<View>(R.id.increase_line_spacing_image).performClick()
        DarkModeBinding.bind(bar.root).darkModeImage.performClick()
        // The assertion below expects the window brightness to read 0.8 once this progress is set.
        activity.findViewById<SeekBar>(R.id.brightness_seekbar).progress = 204
        idle()
        assertTrue(title.textSize > size)
        assertTrue(spacing.lineSpacingMultiplier > lineSpacing)
        assertEquals(0.8f, activity.window.attributes.screenBrightness)
        assertTrue(DarkModeBinding.bind(bar.root).darkModeImage.isActivated)
        // Leaving the reader comes before reading the preferences, so the assertions show that the
        // values were stored, not only applied to the views.
        activity.onBackPressed()
        settle()
        val prefs = activity.getPreferences()
        assertEquals("DARK", prefs.getString(SharedPrefKeys.DISPLAY_CONFIG.key, null))
        // The default of 0f makes a missing key fail, since the stored scale must be above 1 after
        // one increase.
        assertTrue(prefs.getFloat(SharedPrefKeys.TEXT_SIZE_CONFIG.key, 0f) > 1f)
        assertTrue(prefs.getFloat(SharedPrefKeys.LINE_SPACING_CONFIG.key, 0f) > 1f)
    }
}
