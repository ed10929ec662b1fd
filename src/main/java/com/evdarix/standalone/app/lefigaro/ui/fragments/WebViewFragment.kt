/*
 * Shows a single URL in a WebView, with JavaScript enabled and close, back and forward buttons.
 * The URL comes from the public url property, which restoreState fills from the "url" key;
 * newInstance writes that key into the arguments. Whenever the page history changes, the
 * WebViewClient updates which navigation buttons are enabled. The WebView is resumed in onStart,
 * paused in onStop and destroyed with the view.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.databinding.FragmentWebviewBinding
import com.evdarix.standalone.app.lefigaro.utils.Utils

class WebViewFragment : BaseFragment(), View.OnClickListener {

    private var _binding: FragmentWebviewBinding? = null
    private val binding: FragmentWebviewBinding get() = _binding!!

    /**
     * Loaded once in onActivityCreated; a null or empty value leaves the WebView blank.
     */
    var url: String? = null
    override fun getLayoutId(): Int = R.layout.fragment_webview

    override fun saveState(outState: Bundle) {
        outState.putString("url", url)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        url = savedInstanceState?.getString("url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.close.setOnClickListener(this)
        binding.left.setOnClickListener(this)
        binding.right.setOnClickListener(this)

        binding.webview.settings.javaScriptEnabled = true
        binding.webview.webChromeClient = WebChromeClient()
        binding.webview.webViewClient = object : WebViewClient() {
            // Runs on every history change, so the back and forward buttons stay enabled only
            // while there is somewhere to go.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                try {
                    binding.left.isEnabled = binding.webview.canGoBack()
                    binding.right.isEnabled = binding.webview.canGoForward()
                } catch (e: Exception) {
                    Utils.handleException(e)
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            binding.webview.loadUrl(url!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with onPause in onStop, so page activity stops while the fragment is not visible.
        binding.webview.onResume()
    }

    override fun onStop() {
        super.onStop()
        binding.webview.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed while the binding is still set; after the next line, any access through
        // binding throws.
        binding.webview.destroy()
        _binding = null
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                activity?.onBackPressed()
            }
            R.id.left -> {
                // These checks repeat the button-enabled state, so a click that arrives before the
                // state is refreshed does nothing.
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                }
            }
            R.id.right -> {
                if (binding.webview.canGoForward()) {
                    binding.webview.goForward()
                }
            }
        }
    }

    companion object {

        /**
         * A null url is stored as is, and nothing is loaded for it.
         */
        fun newInstance(url: String?): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }
}
