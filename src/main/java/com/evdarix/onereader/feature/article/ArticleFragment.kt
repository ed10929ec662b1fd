/*
 * Shows one native article as a list in a RecyclerView, with the list built by
 * ArticleNativeViewModel and pushed to ArticleAdapter through LiveData that is observed once the
 * view exists. The host must call initWithArticle after onCreateView, because it uses the binding.
 * That call stores the article and the ReaderActions, passes the display mode, text size and
 * face-crop flag to the view model, and wires up scrolling. Callbacks are set again on every list
 * the view model emits, so item clicks and nav toggles reach ReaderActions or the zoomable image
 * screen.
 */
package com.evdarix.onereader.feature.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ArticleFragmentBinding
import app.article.ArticleAdapter
import app.article.viewmodel.ArticleNativeViewModel
import app.pages.ReaderNavigator
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative

class ArticleFragment : Fragment() {
    private var _binding: ArticleFragmentBinding? = null
    private lateinit var article: ArticleNative
    private val viewModel by viewModels<ArticleNativeViewModel>()
    private val adapter by lazy { ArticleAdapter() }

    private var readerActions : ReaderActions? = null

    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    /**
     * Pixel offset read directly from the RecyclerView, so it works only while the view exists.
     */
    val currentScrollOffset: Float get() = binding.articlesRecycler.computeVerticalScrollOffset().toFloat()

    /**
     * Every step here uses binding or requireContext, so it must run after onCreateView.
     * updateDisplayMode and updateTextSize also forward their values to the view model.
     */
    fun initWithArticle(
        article: ArticleNative,
        isFaceCropEnabled: Boolean,
        displayMode: DisplayMode,
        textSizeMultiplier: Float,
        readerActions: ReaderActions? = null,
    ) {
        this.readerActions = readerActions

        this.article = article

        updateDisplayMode(displayMode)
        updateTextSize(textSizeMultiplier)

        binding.articlesRecycler.layoutManager = LinearLayoutManager(context)
        // The resulting items reach the adapter through the observer registered in onViewCreated,
        // not through a return value.
        viewModel.setArticle(article, isFaceCropEnabled)

        binding.articlesRecycler.adapter = adapter

        binding.articlesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Reports the absolute offset rather than dy, so the host gets the same value
                // currentScrollOffset would return.
                readerActions?.scrolling(recyclerView.computeVerticalScrollOffset().toFloat())
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ArticleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
    }

    fun scrollToTop() {
        binding.articlesRecycler.smoothScrollToPosition(0)
    }

    /**
     * Listeners are set on each item before submitList, so the adapter receives items that are
     * already wired. The lambdas capture this fragment.
     */
    private fun bindItems(items: List<ArticleAdapter.ArticleItem>) {
        items.forEach {
            it.onToggleNavListener = { hasNav ->
                toggleNavViewsVisibility(hasNav)
            }
            it.onClickListener = { view, data -> onArticleViewClickListener(view, data) }
        }

        adapter.submitList(items)
    }

    fun updateDisplayMode(displayMode: DisplayMode) {
        viewModel.setDisplayMode(displayMode)
        binding.articlesRecycler.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (displayMode == DisplayMode.LIGHT) R.color.or_summary_background_light else R.color.or_summary_background_dark
            )
        )
    }

    fun updateTextSize(textSize: Float) {
        viewModel.setTextSizeMultiplier(textSize)
    }

    private fun observeViewModel() {
        viewModel.items.observe(viewLifecycleOwner) {
            bindItems(it)
        }
    }

    /**
     * data is cast to String only for the image views. For the issue views it is ignored and the
     * stored article is sent instead, which needs initWithArticle to have set the lateinit
     * article.
     */
    private fun onArticleViewClickListener(view: View, data: Any) {
        when (view.id) {
            R.id.openIssue, R.id.issueDescription, R.id.parentConstraint -> {
                readerActions?.onOpenIssueClicked(article)
            }

            R.id.articleImage, R.id.prime_image -> {
                ReaderNavigator.openZoomableImage(requireActivity(), view as ImageView, data as String)
            }

            else -> {}
        }
    }

    private fun toggleNavViewsVisibility(hasNav: Boolean?) {
        // A null hasNav counts as false, so it hides the top bar.
        when (hasNav == true) {
            true -> {
                readerActions?.showTopBar()
            }

            false -> {
                readerActions?.hideTopBar()
            }
        }
    }

    companion object

    /**
     * Host callbacks. Because readerActions may be null, every call site uses a safe call and does
     * nothing when no host is set.
     */
    interface ReaderActions {
        fun onOpenIssueClicked(article: ArticleNative)
        fun scrolling(offset: Float)
        fun hideTopBar()
        fun showTopBar()
    }


}
