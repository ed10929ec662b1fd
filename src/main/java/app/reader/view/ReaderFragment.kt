/*
 * Runs the page reader on a shared reader session. onViewCreated builds the pager, thumbnail strip
 * and mini summary from the session's repository and settings, wires the buttons, and observes the
 * view model. A loaded product fills the toolbar and lists and restores the spread index. Page
 * changes update the reading progress and the mini summary's articles. A settled scroll reports
 * its spread to the view model, while goToPage turns a page number into a pager position, scrolls
 * and tells the view model. Box taps reach the view model first and are then dispatched by box
 * type.
 */
package app.reader.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.pages.ReaderNavigator
import app.reader.toolbar.bindReadingProgress
import app.reader.toolbar.bindTitleAndLogo
import app.reader.toolbar.setReadingProgressAnimated
import app.reader.toolbar.setSummaryButtonVisible
import app.reader.util.PdfPrintAdapter
import app.reader.util.createPdfPrintAdapter
import app.reader.util.getPreferences
import app.summary.ui.MiniSummaryAdapter
import app.theme.readDisplayMode
import app.zalnolix.model.PageItem
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.updateVisibility
import com.google.android.material.bottomsheet.BottomSheetBehavior
import reader.ReaderViewModel
import reader.ReaderViewModelFactory
import ui.pages.PageListAdapter
import ui.pages.ZalnoLixAdapter
import ui.scroll.PageClickListener
import ui.scroll.VisiblePageScrollListener
import viewbinding.ReaderFragmentBinding

/** The page reader: a pager of pages (spreads in landscape), the thumbnail strip and mini summary, toolbar and print. */
class ReaderFragment : app.reader.ReaderFragment(), PageClickListener {

    private var _binding: ReaderFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Created on first access, which needs readerSession set because it is force-unwrapped. The
     * display mode is read from preferences and the session's settings.
     */
    private val viewModel: ReaderViewModel by viewModels {
        ReaderViewModelFactory(readerSession!!, requireContext().getPreferences().readDisplayMode(readerSession!!.readerSettings))
    }

    private lateinit var pageAdapter: PageListAdapter
    private lateinit var zalnoLixAdapter: ZalnoLixAdapter
    private lateinit var miniSummaryAdapter: MiniSummaryAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set by showProduct. While null, goToPage does nothing.
     */
    private var product: Product? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReaderFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a session nothing is built or observed, and the view stays empty.
        val session = readerSession ?: return
        val settings = session.readerSettings
        val repository = session.assetsRepository
        // Spreads are used only in landscape with the setting enabled, and the choice is fixed
        // when the view is created.
        val doublePage = isLandscape() && settings.enabledDoublePage

        // The direction starts as left to right; showProduct sets the product's own direction once
        // it is known.
        pageAdapter = PageListAdapter(doublePage, repository, null, PageDirection.LEFT_TO_RIGHT, PagesViewClickRef(this),
            EnrichmentClickRef(this), ZoomChangedRef(this), ShowErrorRef(this))
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        with(binding.pagesRecyclerView) {
            layoutManager = this@ReaderFragment.layoutManager
            adapter = pageAdapter
            // The snap helper makes the horizontal list settle on one page or spread at a time,
            // like a pager.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(VisiblePageScrollListener(this, this@ReaderFragment.layoutManager))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only an item that is fully visible once scrolling stops counts. Between two
                    // items the position is NO_POSITION, which onSpreadShown ignores.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) onSpreadShown(this@ReaderFragment.layoutManager.findFirstCompletelyVisibleItemPosition())
                }
            })
        }

        zalnoLixAdapter = ZalnoLixAdapter(doublePage, repository, this, ShowErrorAltRef(this))
        binding.zalnoLix.zalnoLixRecycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.zalnoLix.zalnoLixRecycler.adapter = zalnoLixAdapter
        miniSummaryAdapter = MiniSummaryAdapter(repository, false, ArticleClickRef(this))
        binding.zalnoLix.miniSummaryRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.zalnoLix.miniSummaryRecycler.adapter = miniSummaryAdapter
        // Bottom sheet state changes go to the view model; sliding is ignored.
        BottomSheetBehavior.from(binding.zalnoLix.root).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = viewModel.onSummaryStateChanged(newState)

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })

        binding.printButton.updateVisibility(settings.isPrintEnabled)
        binding.printButton.setOnClickListener { printCurrentPage() }
        binding.orToolbar.closeButton.setOnClickListener { activity?.finish() }
        binding.orToolbar.summaryButton.setOnClickListener {
            // Opens the summary at the view model's article index, or at 0 when none is set yet.
            ReaderNavigator.showFragment(parentFragmentManager, viewModel.getArticleIndexLive().value ?: 0)
        }

        viewModel.getProductStateLive().observe(viewLifecycleOwner) { state ->
            when (state) {
                is ReaderViewModel.ProductState.Loaded -> showProduct(state.product)
                is ReaderViewModel.ProductState.Failed -> showError(state.error)
            }
        }
        // Each page change moves the thumbnail highlight, animates the reading progress and
        // refilters the mini summary.
        viewModel.getCurrentPageLive().observe(viewLifecycleOwner) { page ->
            zalnoLixAdapter.setCurrentPageNumber(page)
            setReadingProgressAnimated(binding.orToolbar, page)
            showPageArticles()
        }
        viewModel.getArticleCountLive().observe(viewLifecycleOwner) { count ->
            binding.availableArticles.text = getString(if (count > 1) R.string.or_articles_plural else R.string.or_article_singular, count)
        }
        // showPageArticles needs both the page and the loaded articles, so articles that arrive
        // after the page also trigger it.
        viewModel.getArticlesStateLive().observe(viewLifecycleOwner) { showPageArticles() }
        viewModel.getErrorLive().observe(viewLifecycleOwner, ::showError)
        viewModel.onConfigurationChanged(resources.configuration)
        // Only on a fresh start: after a state restore the tutorial is not shown again.
        if (savedInstanceState == null && shouldShowTutorial()) ReaderNavigator.showDefaultFragment(parentFragmentManager)
    }

    /** The tutorial shows on the first open, when the settings ask for it and the host allows it. */
    private fun shouldShowTutorial(): Boolean {
        val session = readerSession ?: return false
        // A missing listener counts as allowing tutorials, since only an explicit false blocks
        // them. A stored TUTORIAL_DISPLAYED flag also blocks it.
        return session.readerSettings.showReaderTutorials && session.readerListener?.canOpenTutorials() != false &&
            !requireContext().getPreferences().getBoolean(SharedPrefKeys.TUTORIAL_DISPLAYED.key, false)
    }

    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun showProduct(product: Product) {
        this.product = product
        // Resumes the host activity's postponed enter transition now that there is a product to
        // draw.
        activity?.startPostponedEnterTransition()
        val settings = readerSession!!.readerSettings
        bindTitleAndLogo(binding.orToolbar, settings, product, viewModel.displayMode)
        bindReadingProgress(binding.orToolbar, product)
        setSummaryButtonVisible(binding.orToolbar, product.hasArticles, settings.isSummaryEnabled)
        listOf(binding.availableArticles, binding.availableArticlesArrow).forEach { it.updateVisibility(product.hasArticles) }
        binding.availableOnlyPdf.updateVisibility(!product.hasArticles)
        pageAdapter.longPressEnabled = viewModel.supportsArticleLongPress()
        val direction = product.direction
        // Right-to-left products reverse the layout, so page order and swipe direction follow the
        // reading direction.
        layoutManager.reverseLayout = direction == PageDirection.RIGHT_TO_LEFT
        pageAdapter.setPageDirection(direction)
        zalnoLixAdapter.setPageDirection(direction)
        // The scroll runs in the submit callback, after the list is applied, so the restored
        // spread index exists as a position.
        pageAdapter.submitList(product.pages.map(::PageItem)) {
            binding.pagesRecyclerView.scrollToPosition(viewModel.getSpreadIndex())
        }
        zalnoLixAdapter.submitList(product.pages)
        binding.zalnoLix.noArticlesGroupIds.updateVisibility(!product.hasArticles)
    }

    /** The articles of the current page (and of the other page of its spread) in the mini summary. */
    private fun showPageArticles() {
        val state = viewModel.getArticlesStateLive().value as? ReaderViewModel.ArticlesState.Loaded ?: return
        val page = viewModel.getCurrentPage()
        // In double-page mode the other page of the spread is the neighbour: page 4 pairs with 5,
        // and page 7 with 6.
        val pages = if (viewModel.isDoublePage()) setOf(page, if (page % 2 == 0) page + 1 else page - 1) else setOf(page)
        // An article covers firstPage through lastPage. A missing lastPage means one page, and a
        // missing firstPage counts as 0. For example, an article on pages 3–5 is listed when the
        // current page is 4.
        miniSummaryAdapter.submitList(state.articles.filter { article ->
            pages.any { (article.firstPage ?: 0) <= it && it <= (article.lastPage ?: article.firstPage ?: 0) }
        })
    }

    private fun onSpreadShown(position: Int) {
        // Positions equal to the current spread are skipped, so a scroll settling after goToPage
        // does not report the same spread again.
        if (position != RecyclerView.NO_POSITION && position != viewModel.getSpreadIndex()) viewModel.goToPage(position)
    }

    /** Moves the pager to the spread of [pageNumber]. */
    fun goToPage(pageNumber: Int, smooth: Boolean) {
        // Looks the page up by number, not by index. An unknown number, or no loaded product, does
        // nothing.
        val index = product?.pages?.indexOfFirst { it.number == pageNumber }?.takeIf { it >= 0 } ?: return
        // In spreads the first page stands alone and later pages pair: index 0 goes to position 0,
        // 1 and 2 to 1, and 3 and 4 to 2.
        val position = if (viewModel.isDoublePage()) (index + 1) / 2 else index
        if (smooth) binding.pagesRecyclerView.smoothScrollToPosition(position) else binding.pagesRecyclerView.scrollToPosition(position)
        // The view model gets the position at once, without waiting for the scroll to settle.
        viewModel.goToPage(position)
    }

    /**
     * Jumps without animation to the first page of the article at that index.
     */
    fun openArticleAt(index: Int) = goToPage(viewModel.getFirstPageOfArticle(index), false)

    override fun onPageClick(page: Page) = goToPage(page.number, false)

    fun onArticleClicked(article: IArticle) {
        (activity as? OneReaderActivity)?.let { ReaderNavigator.openArticle(it, article) }
    }

    /** A tap on a page's box: the listener hears of it, then the box's action runs. */
    fun onEnrichmentClicked(box: Box) {
        // The view model hears of every box tap, even when the host is not a OneReaderActivity and
        // no action follows.
        viewModel.handleEnrichmentClick(box)
        val activity = activity as? OneReaderActivity ?: return
        when (box) {
            is ArticleBox -> ReaderNavigator.openArticle(activity, box.article)
            is InternalLinkBox -> goToPage(box.page, true)
            is ExternalLinkBox -> {
                // The session's listener is told of the link before it is opened.
                readerSession?.readerListener?.externalLinkClicked(box.url)
                ReaderNavigator.openExternalLink(activity, box)
            }
            is MailLinkBox -> ReaderNavigator.sendMail(activity, box)
            is HTMLBox -> ReaderNavigator.openHtmlBox(activity, box)
            is SlideShowBox -> ReaderNavigator.openSlideShow(activity, box)
            is InternalVideoBox -> ReaderNavigator.openUri(activity, box.videoUri)
            is AudioBox -> ReaderNavigator.openUri(activity, box.audioUri)
        }
    }

    /** A tap on a page shows or hides the toolbar and the thumbnail strip. */
    fun onPagesViewClicked() {
        // The toolbar's visibility decides for both views, so they always toggle together.
        val visible = binding.orToolbar.root.visibility == View.VISIBLE
        listOf(binding.orToolbar.root, binding.zalnoLix.root).forEach { if (visible) it.hide() else it.show() }
    }

    /** Zoomed pages hide the toolbar and the thumbnail strip. */
    fun onZoomChanged(zoom: Float) {
        // Any zoom above 1 counts as zoomed. Zooming back out does not show the bars again; a page
        // tap does.
        pageAdapter.setZoomed(zoom > 1f)
        if (zoom > 1f) listOf(binding.orToolbar.root, binding.zalnoLix.root).forEach { it.hide() }
    }

    fun showError(error: ReaderError) {
        val context = context ?: return
        // Product errors get their own title and close the reader when dismissed. Other errors
        // offer a retry that hides the fallback and rebinds every page.
        val productError = error as? ReaderError.ProductError
        binding.fallbackView.showError(
            context.getString(productError?.titleStringRes ?: R.string.or_fallback_title),
            context.getString(error.messageStringRes ?: R.string.or_error_technical_issues),
            error.drawableRes ?: R.drawable.img_popin_default_illustration,
            if (productError == null) ({ binding.fallbackView.hide(); pageAdapter.notifyDataSetChanged() }) else null,
        ) { if (productError == null) binding.fallbackView.hide() else activity?.finish() }
    }

    /** Prints the current page's image as one A4 page. */
    private fun printCurrentPage() {
        val context = context ?: return
        // The bitmap comes from the pager's holder at the current spread. If that holder is off
        // screen, or the page image is not a BitmapDrawable, nothing is printed.
        val bitmap = (binding.pagesRecyclerView.findViewHolderForAdapterPosition(viewModel.getSpreadIndex())
            ?.itemView?.findViewById<android.widget.ImageView>(R.id.page_image)?.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap ?: return
        // A bitmap wider than it is tall prints in landscape.
        val orientation = if (bitmap.width > bitmap.height) PdfPrintAdapter.Orientation.LANDSCAPE else PdfPrintAdapter.Orientation.PORTRAIT
        // The job name is the product title (empty if none) and the current page number, for
        // example "Title 12".
        val jobName = "${product?.title.orEmpty()} ${viewModel.getCurrentPage()}"
        (context.getSystemService(Context.PRINT_SERVICE) as PrintManager).print(jobName, bitmap.createPdfPrintAdapter(jobName, context, orientation), null)
    }

    override fun onDestroyView() {
        // Detaching the adapter first lets the pager recycle its holders while the binding still
        // exists.
        binding.pagesRecyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(sharedImageUrl: String?, sharedBitmapRatio: Float?) = ReaderFragment()
    }
}
