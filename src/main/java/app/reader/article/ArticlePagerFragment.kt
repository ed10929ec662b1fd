/*
 * Shows articles in a paging recycler, with a "fish eye" card preview of the PDF page the current
 * article belongs to. When the view model's first-page value changes, onPageNumberChanged stores
 * it, redraws the preview through showPage and moves the sibling ReaderFragment to that page. The
 * page bitmap loads asynchronously through assetsRepository, and the listener is kept in
 * pageRenderTask so that onStop can clear it. When the fragment is built with search results, the
 * toolbar swaps its search button for a result counter. That counter follows the first fully
 * visible recycler position. Tapping the main card closes the article, and the summary button
 * opens a fragment at the current index.
 */
package app.reader.article

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import app.article.viewmodel.ArticleViewModel
import app.article.viewmodel.ProductArticlesViewModel as ArticlesViewModel
import app.article.viewmodel.ProductArticlesViewModelFactory
import app.pages.ReaderNavigator
import app.pdf.AssetsRepository
import app.pdf.UiThreadListener
import app.reader.toolbar.setSummaryButtonVisible
import app.reader.util.getPreferences
import app.reader.view.ReaderFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.OrFallbackView
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateFromCurrentPositionToLeftWithAlpha
import com.evdarix.onereader.utils.translateFromCurrentPositionToRightWithAlpha
import com.evdarix.onereader.utils.translateFromLeftToCurrentPositionWithAlpha
import com.evdarix.onereader.utils.translateFromRightToCurrentPositionWithAlpha
import com.evdarix.onereader.utils.translateToBottom
import viewbinding.ArticlesFragmentBinding
import viewbinding.BookmarkBarBinding
import viewbinding.BrightnessBinding
import viewbinding.DarkModeBinding
import viewbinding.LineSpacingBinding
import viewbinding.SummarySearchToolbarBinding
import viewbinding.TextSizeBinding

class ArticlePagerFragment : ArticleBaseFragment() {

    private var assetsRepository: AssetsRepository? = null
    private var currentArticle: IArticle? = null
    private var searchResultArticles: List<IArticle>? = null
    private var currentPage: Int = 0
    private var _binding: ArticlesFragmentBinding? = null
    private val binding get() = _binding!!
    private var pageSwitcher: ReaderFragment? = null
    private var pageRenderTask: UiThreadListener? = null

    fun showArticle(article: IArticle) {
        viewModel?.openArticle(article)
        // The view model's currentIndex is read after openArticle has updated it; position 0 is
        // used when there is no view model.
        binding.articlesRecycler.scrollToPosition(viewModel?.currentIndex ?: 0)
    }

    private fun showPage(page: Int) {
        // bitmap and done are shared by the load listener and onAnimationEnd, and either of them
        // may run first.
        var bitmap: Bitmap? = null
        // set when the main fish eye still waits for the rendered bitmap
        var done = false

        val listener = object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) {
                super.onSuccessListener(result)
                bitmap = result
                binding.secondFishEye.setImageBitmap(result)
                // If the main card has already been reset without a bitmap, done is true and the
                // late result is written to the main card here as well.
                if (done) binding.mainFishEye.setImageBitmap(result)
            }
        }

        val uiThreadListener = UiThreadListener(listener)
        assetsRepository?.loadLdUri(requireContext(), page, null, uiThreadListener)
        // Only the latest load listener is kept; each call replaces the previous reference.
        pageRenderTask = uiThreadListener

        // Shows whatever bitmap has arrived so far; null leaves the card empty until the listener
        // fills it.
        binding.secondFishEye.setImageBitmap(bitmap)
        binding.secondPdfPageIndicator.text =
            requireContext().resources.getString(R.string.or_pdf_page_indicator, page)

        // Runs when the main card's slide-out ends. It copies the current bitmap and page label to
        // the main card, marks done if the bitmap is still missing, and snaps the card back in
        // place with full alpha.
        val onAnimationEnd: () -> Unit = {
            binding.mainFishEye.setImageBitmap(bitmap)
            binding.mainPdfPageIndicator.text = requireContext()
                .resources.getString(R.string.or_pdf_page_indicator, page)
            if (bitmap == null) done = true
            binding.mainFishEyeCardView.animate().translationX(0f).alpha(1f).setDuration(0)
        }

        when {
            // A lower page slides the second card in from the left while the main card leaves to
            // the right. A higher page mirrors this, so the motion follows the reading direction.
            page < currentPage -> {
                binding.secondFishEyeCardView.translateFromLeftToCurrentPositionWithAlpha()
                binding.mainFishEyeCardView.translateFromCurrentPositionToRightWithAlpha(
                    onAnimationEnd)
            }
            page > currentPage -> {
                binding.secondFishEyeCardView.translateFromRightToCurrentPositionWithAlpha()
                binding.mainFishEyeCardView.translateFromCurrentPositionToLeftWithAlpha(
                    onAnimationEnd)
            }
            else -> {
                // With no page change there is no animation: the main card is updated at once, or
                // marked done so the listener fills it later.
                binding.mainPdfPageIndicator.text = requireContext().resources.getString(
                    R.string.or_pdf_page_indicator, page)
                if (bitmap != null) {
                    binding.mainFishEye.setImageBitmap(bitmap)
                } else {
                    done = true
                }
            }
        }
    }

    override val articlesConstraint: ConstraintLayout
        get() = binding.articlesConstraint
    override val articlesRecycler: RecyclerView
        get() = binding.articlesRecycler
    override val fallbackView: OrFallbackView?
        get() = null
    override val progressBar: ProgressBar
        get() = binding.progressBar
    override val toolbar: SummarySearchToolbarBinding
        get() = binding.toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = ArticlesFragmentBinding.inflate(inflater, container, false)
        personalizeBinding = BookmarkBarBinding.bind(binding.root)
        brightnessBinding = BrightnessBinding.bind(personalizeBinding.root)
        textSizeBinding = TextSizeBinding.bind(personalizeBinding.root)
        lineSpacingBinding = LineSpacingBinding.bind(personalizeBinding.root)
        darkLightBinding = DarkModeBinding.bind(personalizeBinding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the scroll listener added in setupSearchObservers, which refers to binding.
        articlesRecycler.clearOnScrollListeners()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // isRemoving is true only when the fragment is being removed, not on a configuration
        // change. The landscape lock from the reader settings is restored only then.
        if (isRemoving) {
            val landscapeOnly = readerSession?.readerSettings?.isLandscapeOnly == true
            if (landscapeOnly) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the listener of the most recent page load that showPage stored.
        pageRenderTask?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preferences = requireContext().getPreferences()
        readerSession?.let {
            viewModel = ProductArticlesViewModelFactory(
                it, currentArticle, searchResultArticles, preferences
            ).let { provider -> ViewModelProvider(this, provider).get(ArticlesViewModel::class.java) }
            viewModel?.onConfigurationChanged(requireContext().resources.configuration)
            observeReaderErrors()

            assetsRepository = it.assetsRepository
            pageSwitcher = parentFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment?

            setupRecyclerView()
            bindPersonalizeClicks()
            setupToolbar()
            setupControls()
            setupSearchObservers()
            observeArticleList()
            observeViewState()
            observePageNumber()
            viewModel?.onContentRefreshed()
        }
    }

    override fun bindPersonalizeClicks() {
        super.bindPersonalizeClicks()
        // The base clicks are bound first, then the fish eye card tap is added.
        binding.mainFishEyeCardView.setOnClickListener(::onFishEyeClick)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        binding.toolbar.summaryButton.setOnClickListener(::onPageIndicatorClick)
    }

    private fun onFishEyeClick(view: View) {
        ReaderNavigator.closeArticle(
            requireActivity() as OneReaderActivity,
            (viewModel as ArticlesViewModel).providedArticles != null
        )
    }

    private fun onPageIndicatorClick(view: View) {
        ReaderNavigator.showFragment(parentFragmentManager, viewModel?.currentIndex ?: 0)
    }

    private fun onDisplayModeChanged(displayMode: DisplayMode) {
        binding.toolbar.searchResultCounter.setDisplayMode(displayMode)
    }

    private fun onPageNumberChanged(page: Int) {
        currentPage = page
        showPage(page)
        // Passes the page to the sibling ReaderFragment; nothing happens if none was found.
        pageSwitcher?.goToPage(page, true)
    }

    private fun onViewStateChanged(viewState: ArticleViewModel.ProductResult) {
        when (viewState) {
            is ArticleViewModel.ProductResult.Success -> {
                updateToolbar()
            }
            is ArticleViewModel.ProductResult.Failure -> {
                // A failure is passed back to the view model rather than shown here.
                viewModel?.postError(viewState.error)
            }
            else -> {}
        }
    }

    private fun setupSearchObservers() {
        (viewModel as ArticlesViewModel?)?.let {
            // Without search results the function returns early: no display mode observer, no
            // counter and no scroll listener.
            val searchResult = it.providedArticles ?: return
            it.displayModeLiveData.observe(viewLifecycleOwner, ::onDisplayModeChanged)
            binding.toolbar.searchResultCounter.setResultCount(
                searchResult.indexOf(it.currentArticle),
                searchResult.size
            )
            articlesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The cast throws if the recycler's layout manager is not a
                        // PreloadLinearLayoutManager.
                        val preloadLinearLayoutManager = articlesRecycler.layoutManager as PreloadLinearLayoutManager
                        // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible. The
                        // counter is updated only when scrolling comes to rest.
                        val position = preloadLinearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        binding.toolbar.searchResultCounter.setResultCount(position, searchResult.size)
                    }
                }
            })
        }
    }

    private fun observePageNumber() {
        viewModel?.firstPageLiveData?.observe(viewLifecycleOwner, ::onPageNumberChanged)
    }

    private fun observeViewState() {
        viewModel?.loadingLiveData?.distinctUntilChanged()?.observe(viewLifecycleOwner, ::onViewStateChanged)
    }

    private fun updateToolbar() {
        binding.toolbar.run {
            setSummaryButtonVisible(
                this,
                readerSession?.readerSettings?.isSummaryEnabled == true,
                true
            )
        }
        updateSearchCounter()
    }

    private fun updateSearchCounter() {
        val viewModel = viewModel as ArticlesViewModel
        // Both early returns leave the toolbar unchanged unless the fragment holds search results
        // and a current article.
        val result = viewModel.providedArticles ?: return
        val currentArticle = viewModel.currentArticle ?: return
        binding.toolbar.summaryButton.hide()

        // toggle search and counter button
        binding.toolbar.searchButton.hide()
        binding.toolbar.searchResultCounter.show()
    }

    fun clearSearch() { viewModel?.onBookmarkUpdated() }

    override fun onNavViewsVisibilityChanged(navViewsAreHidden: Boolean) {
        // Both cards move by the height of the bottom personalization buttons, so they stay above
        // those buttons.
        binding.mainFishEyeCardView.translateToBottom(navViewsAreHidden, translationValue = personalizeBinding.personalizeBottomButtons.height.toFloat())
        binding.secondFishEyeCardView.translateToBottom(navViewsAreHidden, translationValue = personalizeBinding.personalizeBottomButtons.height.toFloat())

        binding.mainFishEyeCardView.animate().alpha(if (navViewsAreHidden) 0f else 1f).start()
        binding.secondFishEyeCardView.animate().alpha(if (!navViewsAreHidden) 1f else 0f).start()
    }

    companion object Factory {
        /**
         * Single-article pager; the view model gets no search results.
         */
        fun newInstance(article: IArticle) = ArticlePagerFragment().also {
            it.currentArticle = article
        }

        /**
         * Search pager; the list drives the result counter and is passed to closeArticle as a
         * non-null flag.
         */
        fun newInstance(searchResultArticles: List<IArticle>, currentArticle: IArticle) =
            ArticlePagerFragment().also {
                it.currentArticle = currentArticle
                it.searchResultArticles = searchResultArticles
            }

    }
}
