/*
 * Shows a list of reader articles for one page and hands its views to ArticleBaseFragment through
 * the overridden view properties. onCreateView inflates the layout and binds the personalization
 * controls inside the bookmark bar. Once the view exists and a reader session is present,
 * onViewCreated builds an ArticleListViewModel from the session, the page given to newInstance and
 * the preferences. It then runs the shared setup steps and requests the content. A Failure loading
 * state is passed to showReaderError. The binding is only valid between onCreateView and
 * onDestroyView.
 */
package app.reader.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import app.article.viewmodel.ArticleListViewModel
import app.article.viewmodel.ArticleListViewModelFactory
import app.article.viewmodel.ArticleViewModel
import app.pdf.AssetsRepository
import app.reader.util.getPreferences
import app.reader.view.ReaderFragment
import com.evdarix.onereader.feature.base.view.OrFallbackView
import viewbinding.ArticlesReaderBinding
import viewbinding.BookmarkBarBinding
import viewbinding.BrightnessBinding
import viewbinding.DarkModeBinding
import viewbinding.LineSpacingBinding
import viewbinding.SummarySearchToolbarBinding
import viewbinding.TextSizeBinding

class ArticleListFragment : ArticleBaseFragment() {

    private var assetsRepository: AssetsRepository? = null
    private var currentPage: Int = 0
    private var _binding: ArticlesReaderBinding? = null
    /**
     * Non-null accessor for _binding; it throws if used before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    private var pageSwitcher: ReaderFragment? = null

    override val articlesConstraint: ConstraintLayout
        get() = binding.articlesConstraint
    override val articlesRecycler: RecyclerView
        get() = binding.articlesRecycler
    override val fallbackView: OrFallbackView
        get() = binding.fallbackView
    override val progressBar: ProgressBar
        get() = binding.progressBar
    override val toolbar: SummarySearchToolbarBinding
        get() = binding.toolbarBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = ArticlesReaderBinding.inflate(inflater, container, false)
        // The four bindings below are found inside personalizeBinding.root, so this one has to be
        // assigned first.
        personalizeBinding = BookmarkBarBinding.bind(binding.root)
        brightnessBinding = BrightnessBinding.bind(personalizeBinding.root)
        textSizeBinding = TextSizeBinding.bind(personalizeBinding.root)
        lineSpacingBinding = LineSpacingBinding.bind(personalizeBinding.root)
        darkLightBinding = DarkModeBinding.bind(personalizeBinding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preferences = requireContext().getPreferences()
        // With no reader session nothing below runs: no view model, no observers and no content
        // request.
        readerSession?.let {
            // The provider is scoped to this fragment, so the factory's page and preferences are
            // only used when no view model exists yet; later calls return the existing one.
            viewModel = ArticleListViewModelFactory(it, currentPage, preferences).let { provider ->
                ViewModelProvider(this, provider).get(ArticleListViewModel::class.java)
            }
            viewModel?.onConfigurationChanged(requireContext().resources.configuration)
            observeReaderErrors()

            assetsRepository = it.assetsRepository
            // The sibling ReaderFragment is looked up by its class name as tag; the result is null
            // if no such fragment is in the parent manager.
            pageSwitcher = parentFragmentManager.findFragmentByTag(
                ReaderFragment::class.java.name) as ReaderFragment?

            setupRecyclerView()
            bindPersonalizeClicks()
            setupToolbar()
            setupControls()
            observeViewState()
            observeArticleList()
            // Called after all observers are registered so that the first result reaches them.
            viewModel?.onContentRefreshed()
        }
    }

    private fun onViewStateChanged(viewState: ArticleViewModel.ProductResult) {
        when (viewState) {
            is ArticleViewModel.ProductResult.Failure -> {
                showReaderError(viewState.error)
                binding.fallbackView
            }
            else -> {}
        }
    }

    private fun observeViewState() {
        // distinctUntilChanged drops a state equal to the previous one, so the same failure is not
        // reported twice in a row.
        viewModel?.loadingLiveData?.distinctUntilChanged()?.observe(viewLifecycleOwner, ::onViewStateChanged)
    }

    companion object Factory {
        /**
         * currentPage is set on the new instance before it is attached; onViewCreated passes it to
         * the view model factory.
         */
        fun newInstance(currentPage: Int) = ArticleListFragment().also {
            it.currentPage = currentPage
        }
    }

}
