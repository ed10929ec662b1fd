/*
 * Holds the state of the search and summary screen. It loads every article from the reader
 * session's product repository and drops advertisements. It then builds a rubric list headed by
 * the no-filter title and publishes, through filteredArticles, the articles whose rubric matches
 * the selected index. Search runs as a small state machine in searchResults: startSearch stores
 * the query, and search reads that text back, then posts a length error, a request, and finally a
 * result, no-result or error state from the provider callback. The create helpers build adapter
 * items, each stamped with the display mode fixed at construction.
 */
package app.search

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.items.ArticleItem
import app.items.ArticleModel
import app.items.HeaderItemModel
import app.items.NumberedItem
import app.items.RubricItem
import app.ui.models.DisplayModel
import app.pdf.AssetsRepository
import app.summary.ui.ArticleSummaryAdapter
import app.summary.ui.SummaryAdapter
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.feature.search.model.SearchResponseItem
import com.evdarix.onereader.repository.BaseListener
import java.net.UnknownHostException

/**
 * A null searchProvider turns search into a silent no-op, and summaryMode decides whether the
 * saved display mode is honoured.
 */
class SearchViewModel(
    private val readerSession: ReaderSession,
    internal val assetsRepository: AssetsRepository,
    private val searchProvider: SearchProvider?,
    sharedPreferences: SharedPreferences,
    private val summaryMode: Boolean,
    private val noFilterRubricTitle: String,
) : ViewModel() {

    companion object
    
    /**
     * Assigned only when loadArticles succeeds, so filtering or a bookmark callback before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var allArticles: List<IArticle>
    
    /**
     * Moves to Idle once the product loads, then to Loaded or Failed once the articles load.
     */
    val rubricsState = MutableLiveData<RubricsState>()
    private val productState = MutableLiveData<ProductState>()

    val filteredArticles = MutableLiveData<ArrayList<IArticle>>()
    /**
     * Index into rubricNames; 0 is the no-filter title, so 0 shows all articles.
     */
    private var selectedRubric: Int = 0
    private var rubricNames: ArrayList<String>? = null

    /**
     * Null means no search is active; it is exposed read-only as searchState.
     */
    private val searchResults = MutableLiveData<SearchState?>(null)
    val searchState: LiveData<SearchState?>
        get() = searchResults
    /**
     * Fixed once in init and copied onto every item the create helpers build.
     */
    val displayMode: DisplayMode
    private var product: Product? = null

    private var summaryReported = false

    init {
        // The default is turned into a string so that it matches how the mode is stored in
        // preferences.
        val defaultValue = DisplayMode.defaultFrom(readerSession.readerSettings)
        val savedConfig = sharedPreferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, defaultValue.toString())
        // The saved mode applies only in summary mode; otherwise AUTO is used whatever is stored.
        // valueOf throws if the stored text names no DisplayMode constant.
        displayMode = if (savedConfig != null && summaryMode) {
            DisplayMode.valueOf(savedConfig)
        } else {
            DisplayMode.AUTO
        }

        if (!summaryReported) {
            // Tells the session listener, if one is set, that the summary opened and whether
            // summary mode is on.
            readerSession.readerListener?.onSummaryOpened(summaryMode)
            summaryReported = true
        }
    }


    fun clearSearchResults() {
        // postValue applies the change later on the main thread, so searchState.value may still
        // hold the old state right after this call.
        searchResults.postValue(null)
    }

    /**
     * Matches rubrics after trimming and upper-casing both sides, so " Sport " matches "SPORT".
     * selectedRubric must be a valid index into rubricNames, or get throws.
     */
    private fun applyRubricFilter() {
        val filtered = if (selectedRubric == 0) {
            allArticles
        } else {
            allArticles.filter {
                it.rubric?.trim()?.uppercase() == rubricNames?.get(selectedRubric)?.trim()?.uppercase()
            }
        }

        // Publishes a fresh ArrayList each time. setValue must run on the main thread.
        filteredArticles.value = ArrayList(filtered)
    }

    /**
     * On success the matching article is found by equality in allArticles and its flag is set to
     * the returned value. The filter is then rerun so observers receive the updated list. On
     * failure only the default listener behaviour runs.
     */
    fun toggleBookmark(article: IArticle) {
        readerSession.readerListener?.onArticleBookMarkClicked(
            article,
            false,
            object : BaseListener<Boolean> {
                override fun onSuccessListener(booleanResult: Boolean) {
                    super.onSuccessListener(booleanResult)
                    val matchingArticle = allArticles.find { it == article }
                    matchingArticle?.isBookmarked = booleanResult
                    applyRubricFilter()
                }

                override fun onFailure(readerError: ReaderError) {
                    super.onFailure(readerError)
                }
            }
        )
    }

    fun createArticleItem(article: IArticle): ArticleItem {
        val type = if (article.isBigImage) SummaryAdapter.SummaryViewType.ARTICLE_BIG_IMAGE else SummaryAdapter.SummaryViewType.ARTICLE
        // The big summary image is only used for articles laid out with a big image
        val image = article.images[ArticleImageType.SUMMARY_BIG]?.takeIf { article.isBigImage }
            ?: article.images[ArticleImageType.SUMMARY_SMALL]
            ?: article.images[ArticleImageType.DEFAULT]

        // onBind is built only when one of the three image types was found; otherwise it stays
        // null.
        val item = ArticleItem(
            type = type,
            title = article.title,
            subtitle = article.preview,
            rubric = article.rubric,
            readingTime = article.readingTime,
            pinned = article.isBookmarked,
            isFaceCropEnabled = readerSession.readerSettings.isFaceCropEnabled,
            onSelect = EmptyAction,
            onBind = image?.let { ImageDownloadAction(this, it) }
        )
        item.displayMode = this.displayMode
        return item
    }

    /**
     * Same as createArticleItem, but for search hits. A non-empty highlightText replaces the
     * title, and the first highlight replaces the preview; with highlights ["a", "b"] the subtitle
     * is "a".
     */
    fun createArticleItemWithHighlight(
        article: IArticle,
        highlightText: String?,
        highlights: List<String>
    ): ArticleItem {
        val type = if (article.isBigImage) SummaryAdapter.SummaryViewType.ARTICLE_BIG_IMAGE else SummaryAdapter.SummaryViewType.ARTICLE
        val image = article.images[ArticleImageType.SUMMARY_BIG]?.takeIf { article.isBigImage }
            ?: article.images[ArticleImageType.SUMMARY_SMALL]
            ?: article.images[ArticleImageType.DEFAULT]

        val title = if(highlightText.isNullOrEmpty()) {
            article.title
        } else {
            highlightText
        }

        val subtitle = if(highlights.isNotEmpty()) {
            highlights.first()
        } else {
            article.preview
        }

        val item = ArticleItem(
            type = type,
            title = title,
            subtitle = subtitle,
            rubric = article.rubric,
            readingTime = article.readingTime,
            pinned = article.isBookmarked,
            isFaceCropEnabled = readerSession.readerSettings.isFaceCropEnabled,
            onSelect = NoOpAction,
            onBind = image?.let { ImageDownloadFallbackAction(this, it) }
        )
        item.displayMode = this.displayMode
        return item
    }

    fun startSearch(searchText: String) {
        // Only records the query; nothing is sent until search is called.
        searchResults.postValue(SearchState.SearchStarted(searchText))
    }

    fun createSearchCounter(numberOfResults: Int): NumberedItem {
        return NumberedItem(
            SummaryAdapter.SummaryViewType.SEARCH_RESULT_COUNTER,
            numberOfResults
        )
    }

    fun createRubricItem(rubric: String): RubricItem {
        val item = RubricItem(rubric)
        item.displayMode = this.displayMode
        return item
    }

    /**
     * The range 0..30 is inclusive, so 31 placeholder cards are returned.
     */
    fun createPlaceholderCards(hasImage: Boolean): List<SummaryAdapter.SummaryItem> {
        val placeholderCard = mutableListOf<SummaryAdapter.SummaryItem>()
        for(i in 0..30) {
            val item = HeaderItemModel(hasImage)
            item.displayMode = this.displayMode
            placeholderCard.add(item)
        }
        return placeholderCard
    }

    fun setRubricNames(rubricNames: ArrayList<String>) {
        this.rubricNames = rubricNames
    }


    /**
     * As with the cards, 0..30 yields 31 placeholder articles.
     */
    fun createPlaceholderArticles(hasImage: Boolean): List<ArticleSummaryAdapter.RubricItem> {
        val placeholderArticles = mutableListOf<ArticleSummaryAdapter.RubricItem>()
        for(i in 0..30) {
            val item = ArticleModel(hasImage)
            item.displayMode = this.displayMode
            placeholderArticles.add(item)
        }
        return placeholderArticles
    }

    fun getProductState() = productState

    /**
     * Only a SearchResult state yields a list. Each hit's article mid is looked up in the product
     * repository, and hits with no matching article are dropped. Every other state returns null.
     */
    fun getSearchResultArticles(): List<IArticle>? =
        when(val state = searchState.value) {
            is SearchState.SearchResult -> {
                state.results
                    .mapNotNull { responseItem ->
                        readerSession.productRepository.getArticle(responseItem.article.mid)
                    }
            }
            else -> null
        }

    /**
     * Re-filters at once, so it requires loadArticles to have succeeded.
     */
    fun setSelectedRubric(value: Int) {
        this.selectedRubric = value
        applyRubricFilter()
    }

    fun loadArticles() {
        // Null entries and advertisements are removed. The rubric list starts with the no-filter
        // title and then holds each distinct normalised rubric in first-seen order; articles
        // without a rubric add no entry. rubricNames is set before applyRubricFilter, so the
        // filter indexes the new list.
        readerSession.productRepository.getAllArticles({ all ->
            val articles = all.orEmpty().filterNotNull()
            allArticles = articles.filterNot { it.isAdvertisement }
            val rubricsList = arrayListOf<String>()
            rubricsList.add(noFilterRubricTitle)
            rubricsList.addAll(
                articles
                    .filterNot { it.isAdvertisement }
                    .mapNotNull{ it.rubric?.trim()?.uppercase() }
                    .distinct()
            )
            rubricsState.value = RubricsState.Loaded(rubricsList)
            setRubricNames(rubricsList)
            applyRubricFilter()
        }, {
            // On failure allArticles keeps its previous value, or stays unassigned if no load has
            // succeeded yet.
            rubricsState.value = RubricsState.Failed
            filteredArticles.value = arrayListOf()
        })
    }

    fun search() {
        val searchProvider = this.searchProvider
        if(searchProvider == null) { return }

        // The query comes from whatever state is current, so it relies on startSearch having
        // stored it. A null state does nothing.
        val text = searchResults.value?.text
        if(text != null) {
            // Queries shorter than three characters are not sent
            if (text.length < 3) {
                // For example "ab" (2 characters) posts SearchErrorLength and makes no provider
                // call.
                searchResults.postValue(SearchState.SearchErrorLength(text))
            } else {
                searchResults.postValue(SearchState.SearchRequested(text))

                searchProvider.search(text) { result ->

                    fun failure(throwable: Throwable) {
                        // A DNS failure is reported as a connectivity error; any other throwable
                        // becomes a generic search error.
                        when (throwable) {
                            is UnknownHostException -> searchResults.postValue(
                                SearchState.SearchErrorInternet(text)
                            )

                            else -> searchResults.postValue(
                                SearchState.SearchError(text)
                            )
                        }
                    }

                    // A null response, null items or an empty list all become SearchNoResult.
                    // postValue lets this callback post from any thread.
                    result.fold({ response ->
                        val results = response?.items
                        if (results?.isNotEmpty() == true) {
                            searchResults.postValue(SearchState.SearchResult(text, results))
                        } else {
                            searchResults.postValue(SearchState.SearchNoResult(text))
                        }
                    }, ::failure)
                }
            }
        }
    }


    /**
     * A loaded product also resets rubricsState to Idle, ahead of any article load.
     */
    fun loadProduct() {
        readerSession.productRepository.getProduct({
            product = it
            productState.value = ProductState.Loaded(it)
            rubricsState.value = RubricsState.Idle
        }, {
            productState.value = ProductState.Error(it)
        })
    }

    /**
     * The outcome of loadProduct, holding either the product or the reader error.
     */
    sealed class ProductState {
        class Loaded(val product: Product) : ProductState()
        class Error(val error: ReaderError) : ProductState()
    }

    /**
     * Loaded carries the same list that is stored as rubricNames, with the no-filter title at
     * index 0.
     */
    sealed class RubricsState {
        class Loaded(val rubrics: ArrayList<String>) : RubricsState()
        object Failed : RubricsState()
        object Idle : RubricsState()
    }

    sealed class SearchState {
        /**
         * Every state keeps its query text, so search can read the query back from whichever state
         * is current.
         */
        abstract val text: String

        data class SearchStarted(
            override val text: String
        ) : SearchState()

        data class SearchRequested(
            override val text: String
        ) : SearchState()

        data class SearchError(
            override val text: String
        ) : SearchState()

        data class SearchErrorLength(
            override val text: String
        ) : SearchState()

        data class SearchErrorInternet(
            override val text: String
        ) : SearchState()

        data class SearchNoResult(
            override val text: String
        ) : SearchState()

        data class SearchResult(
            override val text: String,
            val results: List<SearchResponseItem>
        ) : SearchState()
    }
}
