/*
 * On bind, loads a web article page's URL into the web view. On refresh, applies the display mode
 * and, when given, the line spacing and text size multipliers.
 */
package app.article.view

import android.view.View
import app.article.ArticlePageAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import viewbinding.WebViewBinding

/** The page of a web article: its HTML file in an OrWebView. */
class ArticlesPageWebViewHolder(view: View) : ArticleViewHolder(view) {

    private val binding = WebViewBinding.bind(view)

    override fun bindModel(model: DisplayModel) {
        if (model !is ArticlesPageWebModel) return
        // The nav-hiding listener is set only when the model has one; a null keeps the web view's
        // current listener.
        model.onToggleNavListener?.let(binding.webView::setShouldHideNavListener)
        binding.webView.loadUrl(model.url)
    }

    override fun refreshModel(model: DisplayModel) {
        if (model !is ArticlesPageWebModel) return
        with(binding.webView) {
            setDisplayMode(model.displayMode)
            model.lineSpacingMultiplier?.let(::setLineSpacingMuliplier)
            model.textSizeMultiplier?.let(::setTextSizeMultiplier)
        }
    }
}
