/*
 * Shows an HTML box in a WebView. onCreate builds the view model from the box stored in the
 * arguments and a zip extractor. onViewCreated sets up the toolbar and WebView, then observes the
 * view model's load state. On success it hides the progress bar and loads the box's entry file
 * from the extracted directory. The toolbar title takes the page title once loading finishes.
 */
package app.htmlreader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import viewbinding.HtmlFragmentBinding

class HtmlReaderFragment : Fragment() {

    private lateinit var viewModel: HtmlReaderViewModel
    /**
     * Reads the box from the arguments on each access, so it needs arguments set by newInstance;
     * otherwise requireArguments throws.
     */
    private val htmlBox get() = requireArguments().getSerializable(HTML_BOX) as HTMLBox
    private val decompressProvider: HtmlZipExtractor by lazy { HtmlZipExtractor() }

    private var binding: HtmlFragmentBinding? = null
    /**
     * Throws if used before onCreateView assigns binding.
     */
    private val requireBinding get() = binding!!

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun renderState(state: HtmlReaderViewModel.LoadState) {
        when (state) {
            is HtmlReaderViewModel.LoadState.SUCCESS -> {
                requireBinding.progressBar.hide()
                requireBinding.webView.loadUrl("file://" + state.htmlFile.absolutePath + '/' + htmlBox.htmlFileName)
            }
            is HtmlReaderViewModel.LoadState.Loading -> {
                requireBinding.progressBar.show()
            }
            else -> Unit
        }
    }

    private fun setupToolbar() {
        requireBinding.toolbarBinding.toolbar.show()
        requireBinding.toolbarBinding.subtitle.hide()
        requireBinding.toolbarBinding.closeButton.setOnClickListener(::onBackClicked)
    }

    private fun setupWebView() {
        requireBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // view may be null, in which case the title becomes null.
                requireBinding.toolbarBinding.title.text = view?.title
            }
        }
        requireBinding.webView.settings.useWideViewPort = true
        requireBinding.webView.settings.loadWithOverviewMode = true
        requireBinding.webView.settings.javaScriptEnabled = true
        requireBinding.webView.settings.allowContentAccess = true
        requireBinding.webView.settings.allowFileAccess = true
    }

    private fun observeViewModel() {
        // LiveData delivers the latest state on attach, so Loading, which is set in the view
        // model's init, is rendered right away. viewLifecycleOwner stops updates once the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner) { renderState(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = HtmlReaderViewModelFactory(htmlBox, decompressProvider)
        // The factory runs only when no view model exists for this fragment, so extraction starts
        // once and not on each configuration change.
        viewModel = ViewModelProvider(this, factory).get(HtmlReaderViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HtmlFragmentBinding.inflateDefault(layoutInflater)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupWebView()
        observeViewModel()
    }

    companion object Factory {

        /**
         * Creates a fragment displaying the given box.
         *
         * @param htmlBox The box model to be displayed
         */
        fun newInstance(
            htmlBox: HTMLBox
        ): HtmlReaderFragment {
            return HtmlReaderFragment().apply {
                // The box is stored under HTML_BOX for the htmlBox getter, which casts it back
                // with getSerializable.
                arguments = bundleOf(HTML_BOX to htmlBox)
            }
        }

        private const val HTML_BOX = "htmlBox"
    }
}
