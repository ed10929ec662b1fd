/*
 * A ViewModel for a page reader that loads a product through the session's repositories, tracks
 * which page or two-page spread is shown, and publishes product, article, page, render and error
 * state through LiveData. onConfigurationChanged sets the orientation flags and calls loadProduct
 * on the first call or when the orientation flips. Its success callback stores the product, sets
 * the start page and may start loading articles. Navigation runs goToPage, clampPageIndex,
 * setCurrentPage and then loadCurrentSpread, which loads page assets on backgroundRunner.
 * renderSpread and composeSpread merge the page bitmaps and post Rendered and later Idle. The
 * product must be loaded before goToPage, setCurrentPage or supportsArticleLongPress is called.
 */
package reader

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.article.ArticlesResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.runOnUiThread
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The two runner parameters decide where blocks run; any function that invokes the block it is
 * given can replace the default thread helpers.
 */
@Suppress("TooManyFunctions")
internal class ReaderViewModel(
    private val readerSession: ReaderSession,
    val displayMode: DisplayMode,
    private val backgroundRunner: ((() -> Unit) -> Unit) = ::runOnBGThread,
    val foregroundRunner: ((() -> Unit) -> Unit) = ::runOnUiThread
) : ViewModel() {

    companion object {
        /**
         * Milliseconds between posting a Rendered state and posting Idle.
         */
        const val VIEWPORT_UPDATE_DELAY_MS = 1000L
    }

    private var landscape = false
    /**
     * True only in landscape when the reader settings enable double pages.
     */
    private var doublePage = false
    /**
     * Index into productResult.pages, not a page number; after clamping in double-page mode it is
     * 0, the last index, or the odd left index of a spread.
     */
    private var currentIndex = 0
    internal var leftPage: ArticlesResult? = null
    internal var rightPage: ArticlesResult? = null
    private var interactive = false
    private val currentPageLive = MutableLiveData<Int>()
    /**
     * Page number shown, or -1 before any page is set; loadProduct uses -1 to apply the target
     * page from the settings.
     */
    private var currentPage = -1
    private val productStateLive = MutableLiveData<ProductState>()
    private val articlesStateLive = MutableLiveData<ArticlesState>()
    private val articleIndexLive = MutableLiveData<Int>()
    private var articleCountLive = MutableLiveData<Int>()
    private val errorLive = MutableLiveData<ReaderError>()
    internal val renderStateLive = MutableLiveData<PageState>()
    private val renderState: LiveData<PageState> = renderStateLive
    internal var articles: List<IArticle> = emptyList()
    private lateinit var productResult: Product
    private var spreadBitmap: Bitmap? = null
    private var articleMode = false
    /**
     * Last page number reported by notifyPageRead, so that calls for the same page are dropped.
     */
    private var lastReadPage = -1
    private var issueReadNotified = false
    /**
     * Kept so onMiniSummaryOpened fires only when the sheet opens from the collapsed state, not
     * when it moves between expanded and half-expanded.
     */
    private var summaryState = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Pending delayed read callback; a new page and onCleared both cancel it.
     */
    private var readJob: Job? = null

    init {
        Log.d(this::class.java.name, "View Model is Created")
    }

    fun isArticleMode(): Boolean = articleMode

    fun getProductStateLive(): MutableLiveData<ProductState> = productStateLive

    fun getArticlesStateLive(): MutableLiveData<ArticlesState> = articlesStateLive

    fun getRenderState(): LiveData<PageState> = renderState

    fun getCurrentPage(): Int {
        return currentPage
    }

    fun isInteractive(): Boolean = interactive

    fun getCurrentPageLive(): MutableLiveData<Int> = currentPageLive

    fun getArticleIndexLive(): MutableLiveData<Int> = articleIndexLive

    /**
     * Equal errors in a row reach observers once, compared with ReaderError's equals.
     */
    fun getErrorLive(): LiveData<ReaderError> = errorLive.distinctUntilChanged()

    fun getSession(): ReaderSession {
        return readerSession
    }

    fun getArticleCountLive() = articleCountLive

    fun getSpreadIndex(): Int {
        // Turns a page index into a spread index, the reverse of clampPageIndex: index 0 gives 0,
        // index 1 gives 1, and indices 3 and 4 both give 2.
        return if (doublePage) (currentIndex / 2) + currentIndex % 2 else currentIndex
    }

    fun isDoublePage(): Boolean {
        return doublePage
    }

    fun isLandscape(): Boolean {
        return landscape
    }

    override fun onCleared() {
        super.onCleared()
        readJob?.cancel()
    }

    /**
     * Gives 0 when the index is out of range or the article has no first page.
     */
    fun getFirstPageOfArticle(articleIndex: Int): Int {
        val article = articles.getOrNull(articleIndex)
        return article?.firstPage ?: 0
    }

    fun setArticleMode(value: Boolean) {
        articleMode = value
    }

    fun setCurrentPage(page: Int) {
        currentPage = page
        // indexOfFirst returns -1 when no page has this number, and loadCurrentSpread then loads
        // nothing.
        currentIndex = productResult.pages.indexOfFirst { it.number == page }
        loadCurrentSpread()
    }

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    fun supportsArticleLongPress(): Boolean {
        return productResult.hasArticles && readerSession.readerSettings.shouldEnableLongPressOnArticles
    }

    fun publishError(readerError: ReaderError) {
        errorLive.postValue(readerError)
    }

    fun handleEnrichmentClick(box: Box) {
        readerSession.readerListener?.onEnrichmentClicked(box)
    }

    fun onSummaryStateChanged(newState: Int) {
        when (newState) {
            // Dragging, settling and hidden states fall through and leave summaryState as it was.
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                if (summaryState == BottomSheetBehavior.STATE_COLLAPSED) {
                    readerSession.readerListener?.onMiniSummaryOpened()
                }
                summaryState = newState
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                summaryState = newState
            }
        }
    }

    internal fun updateArticleIndex(page: Int) {
        // Picks the first article whose first or last page is at or after the page, with null
        // bounds taken as 0. With articles on pages 1–2 and 5–6, page 3 selects the second. For
        // page 7 the loop lowers the index to 6, which the second article's last page matches.
        var index = page

        // Look for the first article at or after the page, falling back to earlier pages
        var article = articles.firstOrNull {
            (it.firstPage ?: 0) >= index || (it.lastPage ?: 0) >= index
        }
        while (article == null && index > 0) {
            index -= 1
            article = articles.firstOrNull {
                (it.firstPage ?: 0) >= index || (it.lastPage ?: 0) >= index
            }
        }

        article?.let {
            val articleIndex = articles.indexOf(it)
            if (articleIndex >= 0) {
                // setValue must be called on the main thread, as must the other direct value
                // writes in this class.
                articleIndexLive.value = articleIndex
            }
        }
    }

    internal fun updateArticleCount(page: Int) {
        // The set counts an article once even when it covers both pages of a spread.
        val countArticles = HashSet<IArticle>()

        countArticles.addAll(getArticlesForPage(page))
        // In double-page mode an odd page number is paired with the page before it and an even one
        // with the page after it. Page 1 and a last even page stand alone, so page 3 adds page 2's
        // articles.
        if (doublePage && page != 1) {
            if (page % 2 == 1) {
                countArticles.addAll(getArticlesForPage(page - 1))
            } else {
                if (page != productResult.pages.size) {
                    countArticles.addAll(getArticlesForPage(page + 1))
                }
            }
        }
        articleCountLive.value = countArticles.size
    }

    private fun getArticlesForPage(page: Int): List<IArticle> {
        // The first and last pages are both inclusive; a null bound counts as 0.
        return articles.filter { (it.firstPage ?: 0) <= page && (it.lastPage ?: 0) >= page }
    }

    /**
     * In double-page mode targetIndex is a spread index, otherwise a page index; negative values
     * are ignored.
     */
    fun goToPage(targetIndex: Int, firstAction: Boolean = false) {
        if (targetIndex >= 0) {
            // setCurrentPage then recomputes currentIndex from the page number of this index.
            currentIndex = clampPageIndex(targetIndex)
            productResult.pages.getOrNull(currentIndex)?.let {
                setCurrentPage(it.number)
                notifyPageRead(it.number, firstAction)
            }
        }
    }

    /**
     * With 10 pages in double-page mode, 0 gives 0, 1 gives 1, 4 gives 7, and 5 or more gives 9.
     * In single-page mode 12 gives 9.
     */
    private fun clampPageIndex(newIndex: Int): Int {
        val pageCount = productResult.pages.size
        return if (doublePage) {
            when {
                newIndex <= 0 -> 0
                newIndex > pageCount / 2 -> pageCount - 1
                else -> newIndex * 2 - 1
            }
        } else {
            when {
                newIndex <= 0 -> 0
                newIndex <= pageCount - 1 -> newIndex
                else -> pageCount - 1
            }
        }
    }

    private fun notifyPageRead(page: Int, firstAction: Boolean = false) {
        if (page != lastReadPage) {
            if (articleMode) {
                // Uses currentPage rather than page; both match when called from goToPage, since
                // setCurrentPage has already run.
                updateArticleIndex(currentPage)
                updateArticleCount(currentPage)
            }
            currentPageLive.value = currentPage
            readerSession.readerListener?.onIssuePageRead(page, firstAction)
            // schedule include issue page read
            scheduleIssuePageRead(page, firstAction)

            lastReadPage = page
        }
    }

    private fun scheduleIssuePageRead(page: Int, firstAction: Boolean) {
        // Only the newest page can get the delayed callback; without an issuePageReadAfter setting
        // the old job is still cancelled and none is scheduled.
        readJob?.cancel()
        readerSession.readerSettings.issuePageReadAfter?.let {
            readJob = viewModelScope.launch {
                // Wait before the page is considered as read
                delay(it.toLong())

                readerSession.readerListener?.onIssuePageReadAfter(page, firstAction)
            }
        }
    }

    private fun notifyIssueRead() {
        // Reported at most once per view model, although loadProduct calls this on every load.
        if (!issueReadNotified) {
            readerSession.readerListener?.onIssueRead()
            issueReadNotified = true
        }
    }

    private fun composeSpread(lP: Bitmap, rP: Bitmap?) {
        // White fill painted under the page bitmaps.
        val spaintBg = Paint().apply { color = Color.WHITE }
        if (rP != null) {
            // Width is the sum and height the larger one: 600×800 and 600×900 pages give a
            // 1200×900 spread.
            spreadBitmap = Bitmap.createBitmap(
                lP.width + rP.width,
                maxOf(lP.height, rP.height),
                Bitmap.Config.ARGB_8888
            )
            Canvas(spreadBitmap!!).apply {
                drawRect(0f, 0f, lP.width.toFloat() + rP.width, lP.height.toFloat(), spaintBg)
                drawBitmap(lP, 0f, 0f, null)
                drawBitmap(rP, lP.width.toFloat(), 0f, null)
            }
        } else {
            spreadBitmap = Bitmap.createBitmap(lP.width, lP.height, Bitmap.Config.ARGB_8888)
            Canvas(spreadBitmap!!).apply {
                drawRect(0f, 0f, lP.width.toFloat(), lP.height.toFloat(), spaintBg)
                drawBitmap(lP, 0f, 0f, spaintBg)
            }
        }
        // The source bitmaps are recycled once drawn, so they can't be used after this call.
        lP.recycle()
        rP?.recycle()
        // postValue is used because renderSpread may run off the main thread; the flag says
        // whether two pages were combined.
        renderStateLive.postValue(PageState.Rendered(spreadBitmap!!, rP != null))

        // go back to idle once the rendered spread has been delivered
        Timer().schedule(object : TimerTask() {
            override fun run() {
                renderStateLive.postValue(PageState.Idle)
            }
        }, VIEWPORT_UPDATE_DELAY_MS)
    }

    /**
     * productResult is assigned before setCurrentPage runs, because setCurrentPage reads its
     * pages.
     */
    private fun loadProduct() {
        notifyIssueRead()
        readerSession.productRepository.getProduct(success = {
            productResult = it
            setArticleMode(it.hasArticles)
            productStateLive.postValue(ProductState.Loaded(it))
            if (getCurrentPage() == -1) {
                setCurrentPage(readerSession.readerSettings.targetPageNumber)
            }
            notifyPageRead(getCurrentPage(), firstAction = false)

            if (isArticleMode()) {
                loadArticles()
            }
        }, failure = {
            productStateLive.postValue(ProductState.Failed(it))
        })
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Holds the previous orientation, so the product is reloaded only when it changes or none
        // is loaded yet.
        val loadCover = landscape

        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        doublePage = landscape && readerSession.readerSettings.enabledDoublePage
        if (loadCover != landscape || !::productResult.isInitialized) {
            loadProduct()
        }
        // Returns early when the product is not yet loaded.
        loadCurrentSpread()
    }

    fun renderSpread() {
        // The previous spread bitmap, possibly still held by an earlier Rendered state, becomes
        // unusable here.
        spreadBitmap?.recycle()
        val right = rightPage?.let {
            readerSession.assetsRepository.renderPage(it.path, it.pageIndex)
        }
        val left: Bitmap? = leftPage?.let {
            readerSession.assetsRepository.renderPage(it.path, it.pageIndex)
        }

        // Nothing is composed or posted without a left page, even if a right page was rendered.
        left?.let {
            composeSpread(it, right)
        }
    }

    private fun loadArticles() {
        articlesStateLive.value = ArticlesState.Loading
        // The repository call runs on backgroundRunner, and both callbacks receive this view
        // model.
        backgroundRunner.invoke {
            readerSession.productRepository.getAllArticles(
                success = ArticlesLoaded(this),
                failure = ArticlesFailed(this)
            )
        }
    }

    private fun loadCurrentSpread() {
        if (!::productResult.isInitialized) return
        productResult.let {
            if (currentIndex in it.pages.indices) {
                // Shared across threads and set to true only when a right page will be loaded;
                // ResultListener receives it.
                val loadRightPage = AtomicReference<Boolean?>(false)
                // Cleared so that pages of the previous spread are not combined with the new one.
                leftPage = null
                rightPage = null
                renderStateLive.postValue(PageState.Loading)

                backgroundRunner.invoke {
                    // DoublePage mode, first and last page remains alone
                    if (doublePage && productResult.pages.size - 1 > currentIndex && currentIndex > 0) {
                        // Load right page
                        loadRightPage.set(true)
                        productResult.pages.getOrNull(currentIndex + 1)?.let { page ->
                            readerSession.assetsRepository.loadPage(page.number, object : BaseListener<ArticlesResult> {
                                override fun onSuccessListener(result: ArticlesResult) {
                                    rightPage = result
                                    if (leftPage != null) {
                                        // Posts Idle when the right page arrives after the left
                                        // page is already set.
                                        renderStateLive.postValue(PageState.Idle)
                                    }
                                }
                            })
                        }
                    }

                    productResult.pages.getOrNull(currentIndex)?.let { page ->
                        readerSession.assetsRepository.loadPage(
                            page.number,
                            ResultListener(
                                this,
                                loadRightPage
                            )
                        )
                    }
                }
            }
        }
    }

    sealed class ProductState {
        data class Loaded(val product: Product) : ProductState()
        data class Failed(val error: ReaderError) : ProductState()
    }

    /**
     * Loading is posted when a spread load starts, Rendered carries the composed bitmap, and Idle
     * follows after the delay or when a late right page arrives.
     */
    sealed class PageState {
        object Loading : PageState()
        object Idle : PageState()
        data class Rendered(val bitmap: Bitmap, val spread: Boolean) : PageState()
    }

    sealed class ArticlesState {
        object Loading : ArticlesState()
        data class Loaded(val articles: List<IArticle>) : ArticlesState()
    }
}
