/*
 * Shows a panel that slides in over the reader. It lists a product's articles under a horizontal
 * strip of rubrics and offers an optional search mode. Setup starts in onCreate, which builds a
 * SearchViewModel when a reader session and assets repository exist. onViewCreated then animates
 * the panel in and observes product, rubric, filtered-article and search LiveData. A loaded
 * product styles the toolbar and loads articles, and rubric states fill the strip with
 * placeholders and then real items. Search states swap the article list for results or the
 * empty/error view. Closing runs an exit animation, then goes back and passes any chosen article
 * to the pager fragment or the selection fragment.
 */
package app.reader.factory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pages.ReaderNavigator
import app.pdf.AssetsRepository
import app.reader.ReaderFragment
import app.reader.article.ArticlePagerFragment
import app.reader.view.ReaderFragment as ArticleSelectionFragment
import app.reader.toolbar.applyDisplayMode
import app.reader.toolbar.applyToolbarPadding
import app.reader.toolbar.bindModel
import app.reader.util.getPreferences
import app.search.SearchViewModel
import app.search.SearchViewModelFactory
import app.summary.ui.ArticleSummaryAdapter
import app.summary.ui.SummaryAdapter
import theme.getSummarySearchbarIconColor
import app.ui.models.ToolbarModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.layout.CenterLayoutManager
import com.evdarix.onereader.feature.summary.view.SummarySearchEmptyView
import com.evdarix.onereader.feature.summary.view.SummarySearchView
import com.evdarix.onereader.utils.animateEnterAlpha
import com.evdarix.onereader.utils.animateExitAlpha
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateFromLeftToRight
import com.evdarix.onereader.utils.translateFromRightToLeft
import viewbinding.SummaryFragmentBinding

class SummaryFragment : ReaderFragment() {

    private var _binding: SummaryFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val binding: SummaryFragmentBinding
        get() = _binding!!
    /**
     * Stays null when onCreate finds no reader session or assets repository, and every viewModel?.
     * call then does nothing.
     */
    private var viewModel: SearchViewModel? = null
    /**
     * Index of the first visible article row. It is saved in the bundle, updated when scrolling
     * stops, reset to 0 whenever a new list is built, and restored by scrollToPositionAfterLoad.
     */
    private var currentArticlesPosition: Int = 0
    private lateinit var product: Product
    /**
     * Makes the position restore run once per submitted list. loadArticles, updateSearchResults
     * and scrollToPosition clear it again.
     */
    private var hasScrolledToPosition = false
    /**
     * Prevents shouldShowSummary from starting the exit animation a second time while it is
     * running.
     */
    private var isClosing = false
    private var assetsRepository: AssetsRepository? = null
    private var rubricsFragment: ArticlePagerFragment? = null
    /**
     * Set by returnArticle and delivered only after the exit animation ends.
     */
    private var selectedArticle: IArticle? = null
    private var articleSelectionFragment: ArticleSelectionFragment? = null
    /**
     * Stays true until the exit animation finishes.
     */
    private var isSummaryVisible = true
    private val rubricsAdapter by lazy { ArticleSummaryAdapter() }
    /**
     * Created lazily on first use in setupRecyclerViews, usually before the product is loaded, so
     * reverse is false then. onProductState corrects reverseLayout later.
     */
    private val centerLayoutManager by lazy {
        CenterLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            this::product.isInitialized && product.direction == PageDirection.RIGHT_TO_LEFT
        )
    }
    private val articlesAdapter by lazy { SummaryAdapter() }
    private val itemAnimator by lazy { DefaultItemAnimator() }
    private val linearLayoutManager by lazy { LinearLayoutManager(requireContext()) }

    companion object {
        /**
         * The given position is scrolled to after the first list is submitted, unless a saved
         * state overrides it.
         */
        fun newInstance(currentArticlesPosition: Int): SummaryFragment =
            SummaryFragment().apply {
                this.currentArticlesPosition = currentArticlesPosition
                hasScrolledToPosition = false
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved position from a recreated fragment replaces the one given to newInstance.
        savedInstanceState?.let {
            if (it.containsKey("currentArticlesPosition")) {
                currentArticlesPosition = it.getInt("currentArticlesPosition")
            }
        }
        val preferences = requireContext().getPreferences()

        assetsRepository = readerSession?.assetsRepository
        // Whether this pager fragment exists decides filterEnabled for the view model below. It
        // also decides who receives the chosen article on close.
        rubricsFragment = parentFragmentManager.findFragmentByTag(ArticlePagerFragment::class.java.name) as ArticlePagerFragment?
        articleSelectionFragment = parentFragmentManager.findFragmentByTag(ArticleSelectionFragment::class.java.name) as ArticleSelectionFragment?
        readerSession?.let { session ->
            assetsRepository?.let { repository ->
                val searchProvider = session.searchProvider
                // The view model is scoped to this fragment, so the factory is used only when no
                // instance exists yet for this owner.
                viewModel = ViewModelProvider(
                    this,
                    SearchViewModelFactory(
                        readerSession = session,
                        assetsRepository = repository,
                        searchProvider = searchProvider,
                        sharedPreferences = preferences,
                        filterEnabled = rubricsFragment != null,
                        noFilterRubricTitle = requireContext().getString(R.string.or_summary_all_rubric)
                    )
                ).get(SearchViewModel::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SummaryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears any search in the pager fragment whenever this view is torn down.
        rubricsFragment?.clearSearch()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("currentArticlesPosition", currentArticlesPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recyclers are configured before the observers are attached, because every list
        // submission uses their adapters and layout managers.
        animateSummaryIn()
        viewModel?.loadProduct()
        setupToolbar()
        setupClickListeners()
        setupRecyclerViews()
        observeProduct()
        observeEvents()
        observeSearchResults()
    }

    // Starts the closing animation if it is not already running; the summary stays visible until it ends.
    fun shouldShowSummary(): Boolean {
        // The first call returns true and starts the exit. The end callback calls onBackPressed
        // again, and by then isSummaryVisible is false.
        if (isSummaryVisible && !isClosing) {
            animateSummaryOut()
        }
        return isSummaryVisible
    }

    private fun animateSummaryIn() {
        binding.summaryConstraint.translateFromRightToLeft()
        binding.transparentBackground.animateEnterAlpha()
    }

    private fun animateSummaryOut() {
        isClosing = true
        // Both flags are reset before the back press, and the selected article is handed over only
        // after it.
        binding.summaryConstraint.translateFromLeftToRight {
            isSummaryVisible = false
            isClosing = false
            activity?.onBackPressed()
            selectedArticle?.let {
                // The fallback runs when the left side yields null, which includes rubricsFragment
                // being null.
                rubricsFragment?.showArticle(it) ?: run {
                    articleSelectionFragment?.onArticleClicked(it)
                }
            }
        }
        binding.transparentBackground.animateExitAlpha()
    }

    private fun setupClickListeners() {
        binding.apply {
            // The close button and a tap on the dimmed background take the same back-press route
            // as the system back.
            toolbar.closeButton.setOnClickListener { activity?.onBackPressed() }
            transparentBackground.setOnClickListener { activity?.onBackPressed() }
        }
    }

    private fun setupRecyclerViews() {
        binding.apply {
            articlesRecycler.layoutManager = linearLayoutManager
            articlesRecycler.itemAnimator = itemAnimator
            articlesRecycler.adapter = articlesAdapter
            articlesRecycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The position is recorded only once scrolling stops, not on every scroll
                    // step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        currentArticlesPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    }
                }
            })
            // Drops focus from the search field on any touch. It returns false so the recycler
            // still handles the gesture and scrolls.
            articlesRecycler.setOnTouchListener { _, _ ->
                toolbar.searchView.clearFocus()
                false
            }
            rubricsRecycler.layoutManager = centerLayoutManager
            rubricsRecycler.adapter = rubricsAdapter
        }
    }

    private fun observeSearchResults() {
        // Filtered-list updates are ignored while any search state is set, so they cannot
        // overwrite search results.
        viewModel?.filteredArticles?.observe(viewLifecycleOwner) { articles ->
            if (viewModel?.searchState?.value != null) return@observe
            onArticlesChanged(articles)
        }
    }

    private fun observeProduct() {
        viewModel?.getProductState()
            ?.distinctUntilChanged()
            ?.observe(viewLifecycleOwner) { state ->
                onProductState(state)
            }
    }

    private fun observeEvents() {
        viewModel?.rubricsState
            ?.distinctUntilChanged()
            ?.observe(viewLifecycleOwner) { state ->
                onSummaryEvent(state)
            }
    }

    private fun loadArticles() {
        // Reads the current filtered list once instead of observing it. Unlike onArticlesChanged,
        // selecting an item here also clears search focus.
        val articleItems = viewModel?.filteredArticles?.value?.filterNotNull()?.map { article ->
            viewModel?.createArticleItem(article)?.apply {
                onLongPress = { selectArticle(article) }
                onSelect = {
                    binding.toolbar.searchView.clearFocus()
                    returnArticle(article)
                }
            }
        }?.filterNotNull()
        hasScrolledToPosition = false
        // With a position of 0, the following restore scrolls this list to its top.
        currentArticlesPosition = 0
        binding.rubricsRecycler.visibility = View.VISIBLE
        binding.articlesRecycler.visibility = View.VISIBLE
        submitArticles(articleItems.orEmpty())
    }

    private fun setupToolbar() {
        val session = readerSession

        // Without a search provider, all search wiring is skipped, including the searchState
        // observer. Articles then arrive only through observeSearchResults.
        if (session?.searchProvider == null) {
            binding.toolbar.searchButton.hide()
            return
        }

        binding.toolbar.summaryButton.hide()

        // Falls back to AUTO when the view model is absent.
        val displayMode = viewModel?.displayMode ?: DisplayMode.AUTO
        binding.emptyView.setDisplayMode(displayMode)
        binding.toolbar.searchView.setDisplayMode(displayMode)

        // Registered before the text restore below so later state changes reach
        // onSearchStateChanged.
        viewModel?.searchState?.observe(viewLifecycleOwner) { onSearchStateChanged(it) }

        // Refills the search field from a state kept in the view model, for example after the view
        // is recreated.
        viewModel?.searchState?.value?.let { state ->
            binding.toolbar.searchView.setSearchedText(state.text)
        }

        binding.toolbar.searchView.attachListeners()
        binding.toolbar.searchView.setOnSummarySearchListener(object : SummarySearchView.OnSummarySearchListener {
            override fun onSearchCancelled() {
                // Clearing the results restores the item animator that the search states removed.
                viewModel?.clearSearchResults()
                binding.articlesRecycler.itemAnimator = itemAnimator
            }

            override fun onTextChanged(searchText: String) {
                viewModel?.startSearch(searchText)
            }

            override fun onSearchSubmitted() {
                viewModel?.search()
            }
        })

        binding.toolbar.searchButton.run {
            show()
            ImageViewCompat.setImageTintList(this, displayMode.getSummarySearchbarIconColor(requireContext()))
            // Enters search mode with empty text; the resulting state shows the search view.
            setOnClickListener { viewModel?.startSearch("") }
        }
        binding.emptyView.setOnRetry { viewModel?.search() }
    }

    private fun onSearchStateChanged(state: SearchViewModel.SearchState?) {
        // A null state means no search is active. The search view is hidden and the article list
        // is rebuilt from the filtered articles.
        if (state == null) {
            binding.toolbar.searchView.visibility = View.GONE
            binding.emptyView.setState(null)
            showArticles()
            loadArticles()
            return
        }
        when (state) {
            is SearchViewModel.SearchState.SearchStarted -> {
                // While a search runs, both lists are hidden and the empty view shows its loading
                // state.
                hideArticles()
                binding.toolbar.searchView.visibility = View.VISIBLE
                binding.emptyView.setState(SummarySearchEmptyView.State.Loading)
            }
            is SearchViewModel.SearchState.SearchRequested -> {
                hideArticles()
                binding.toolbar.searchView.visibility = View.VISIBLE
                binding.emptyView.setState(null)
                // A requested search with no results yet clears the list and shows nothing in the
                // empty view.
                showEmptyState()
            }
            is SearchViewModel.SearchState.SearchResult -> {
                // Results are shown without rubrics and without item animations.
                binding.rubricsRecycler.visibility = View.GONE
                binding.articlesRecycler.itemAnimator = null
                binding.articlesRecycler.visibility = View.VISIBLE
                binding.toolbar.searchView.visibility = View.VISIBLE
                binding.emptyView.setState(null)
                updateSearchResults()
            }
            is SearchViewModel.SearchState.SearchError -> {
                hideArticles()
                binding.toolbar.searchView.visibility = View.VISIBLE
                binding.emptyView.setState(SummarySearchEmptyView.State.Error)
            }
            is SearchViewModel.SearchState.SearchErrorLength -> {
                hideArticles()
                binding.toolbar.searchView.visibility = View.VISIBLE
                binding.emptyView.setState(SummarySearchEmptyView.State.ErrorLength)
            }
            is SearchViewModel.SearchState.SearchErrorInternet -> {
                hideArticles()
                binding.toolbar.searchView.visibility = View.VISIBLE
                binding.emptyView.setState(SummarySearchEmptyView.State.ErrorInternet)
            }
            is SearchViewModel.SearchState.SearchNoResult -> {
                hideArticles()
                binding.toolbar.searchView.visibility = View.VISIBLE
                // The no-result state carries the searched text for display.
                binding.emptyView.setState(SummarySearchEmptyView.State.NoResult(state.text))
            }
        }
    }

    private fun hideArticles() {
        binding.rubricsRecycler.visibility = View.GONE
        binding.articlesRecycler.visibility = View.GONE
        // Item animations stay off until showArticles or search cancellation restores the
        // animator.
        binding.articlesRecycler.itemAnimator = null
    }

    private fun showArticles() {
        binding.rubricsRecycler.visibility = View.VISIBLE
        binding.articlesRecycler.visibility = View.VISIBLE
        binding.articlesRecycler.itemAnimator = itemAnimator
    }

    private fun onArticlesChanged(articles: ArrayList<IArticle>) {
        // An empty list is ignored, so the previously submitted items remain on screen.
        articles.takeIf { it.isNotEmpty() }?.let { list ->
            val articleItems = list.mapNotNull { article ->
                article?.let { nonNullArticle ->
                    viewModel?.createArticleItem(nonNullArticle)?.apply {
                        onLongPress = { selectArticle(nonNullArticle) }
                        onSelect = { returnArticle(nonNullArticle) }
                    }
                }
            }
            submitArticles(articleItems)
        }
    }

    private fun reloadArticles() {
        // Shows placeholders without animation after a rubric load failure.
        submitLists(false)
    }

    private fun onProductState(state: SearchViewModel.ProductState) {
        when (state) {
            is SearchViewModel.ProductState.Loaded -> {
                product = state.product
                // Set here because the lazy layout manager may have been built before the product
                // was known.
                centerLayoutManager.reverseLayout = product.direction == PageDirection.RIGHT_TO_LEFT
                applyReaderSettings()
                // Articles are requested only after the product and toolbar are ready.
                viewModel?.loadArticles()
            }
            is SearchViewModel.ProductState.Error -> Unit
        }
    }


    private fun applyReaderSettings() {
        // Both early returns leave the toolbar and background unstyled.
        val model = readerSession?.readerSettings ?: return
        val viewModel = viewModel ?: return
        val toolbarModel = ToolbarModel.create(
            model,
            getString(R.string.or_summary),
            product.subtitle
        )
        bindModel(
            binding.toolbar,
            toolbarModel,
            viewModel.displayMode
        )
        applyToolbarPadding(binding.toolbar)
        applyDisplayMode(
            binding.toolbar,
            toolbarModel,
            viewModel.displayMode
        )
        // DARK and LIGHT get their own background colors, and AUTO or any other mode uses the
        // default color.
        val summaryBackground = ContextCompat.getColor(
            requireContext(), when (viewModel.displayMode) {
                DisplayMode.DARK -> R.color.or_summary_background_dark
                DisplayMode.LIGHT -> R.color.or_summary_background_light
                else -> R.color.or_summary_background
            }
        )
        binding.summaryConstraint.setBackgroundColor(summaryBackground)
    }

    private fun onSummaryEvent(state: SearchViewModel.RubricsState) {
        when (state) {
            is SearchViewModel.RubricsState.Loaded -> onRubricsLoaded(state.rubrics)
            is SearchViewModel.RubricsState.Idle -> submitLists()
            SearchViewModel.RubricsState.Failed -> reloadArticles()
        }
    }

    private fun showEmptyState() {
        binding.rubricsRecycler.visibility = View.GONE
        binding.articlesRecycler.visibility = View.GONE
        submitArticles(emptyList())
    }

    private fun updateSearchResults() {
        // Does nothing unless the current search state is a result.
        val searchState = viewModel?.searchState?.value as? SearchViewModel.SearchState.SearchResult
            ?: return
        val searchCounterItem = viewModel?.createSearchCounter(searchState.results.size)
        val articleItems = viewModel?.getSearchResultArticles()?.mapNotNull { article ->
            val responseItem = searchState.results.firstOrNull { it.article.mid == article.id }
            viewModel?.createArticleItemWithHighlight(
                article = article,
                highlightText = responseItem?.article?.title,
                highlights = responseItem?.highlights ?: emptyList()
            )?.apply {
                onLongPress = { selectArticle(article) }
                onSelect = {
                    if (activity !is OneReaderActivity) {
                        throw Exception("Parent Activity should be OneReaderActivity")
                    }
                    binding.toolbar.searchView.clearFocus()
                    val readerActivity = activity as OneReaderActivity
                    val listOfIArticles = viewModel?.getSearchResultArticles() ?: emptyList()
                    ReaderNavigator.openArticleList(readerActivity, listOfIArticles, article)
                }
            }
        }.orEmpty()
        hasScrolledToPosition = false
        currentArticlesPosition = 0
        // The counter item, when created, sits above the articles. For example, 3 results give the
        // counter followed by up to 3 article rows.
        submitArticles(listOfNotNull(searchCounterItem) + articleItems)
    }

    private fun submitLists(isShowAnimation: Boolean = true) {
        // Layout stays frozen while placeholders are shown. Only onRubricsLoaded releases it, so
        // after Failed both recyclers remain suppressed.
        binding.rubricsRecycler.suppressLayout(true)
        rubricsAdapter.submitList(viewModel?.createPlaceholderArticles(isShowAnimation))
        binding.articlesRecycler.suppressLayout(true)
        articlesAdapter.submitList(viewModel?.createPlaceholderCards(isShowAnimation))
    }

    private fun onRubricsLoaded(rubrics: ArrayList<String>) {
        binding.articlesRecycler.suppressLayout(false)
        binding.rubricsRecycler.suppressLayout(false)
        // Each rubric's click scrolls the strip to that rubric's index and selects it in the view
        // model.
        val rubricItems = rubrics.mapIndexed { index, rubricName ->
            viewModel?.createRubricItem(rubricName)?.apply {
                onClick = { scrollToPosition(index) }
            }
        }
        rubricsAdapter.submitList(rubricItems)
        // The first rubric is selected as soon as the strip is filled.
        scrollToPosition(0)
    }

    private fun submitArticles(articles: List<SummaryAdapter.SummaryItem>) {
        // The position restore waits until the adapter has committed the new list.
        articlesAdapter.submitList(articles) {
            scrollToPositionAfterLoad()
        }
    }

    // Restores the saved article position once, shortly after the list has been laid out.
    private fun scrollToPositionAfterLoad() {
        binding.articlesRecycler.visibility = View.VISIBLE
        // The 100 ms delay gives the list time to lay out; if the view is already gone, nothing is
        // posted.
        view?.postDelayed({
            if (!hasScrolledToPosition) {
                linearLayoutManager.scrollToPositionWithOffset(currentArticlesPosition, 0)
                hasScrolledToPosition = true
            }
        }, 100L)
    }

    private fun scrollToPosition(position: Int) {
        // Once a restore has happened, choosing a rubric resets the position. For example, if row
        // 7 was restored and the user then taps rubric 3, the position becomes 0 and the next list
        // opens at its top.
        if (hasScrolledToPosition) {
            currentArticlesPosition = 0
            hasScrolledToPosition = false
        }
        viewModel?.setSelectedRubric(position)
        rubricsAdapter.selectPosition(position)
        // Centers the chosen rubric in the strip, which respects reverseLayout for right-to-left
        // products.
        centerLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    private fun selectArticle(article: IArticle) {
        // A long press toggles the article's bookmark rather than opening it.
        viewModel?.toggleBookmark(article)
    }

    private fun returnArticle(article: IArticle) {
        // The article is stored first and passed on only after the exit animation triggered by the
        // back press ends.
        selectedArticle = article
        requireActivity().onBackPressed()
    }
}
