package app.article.view

import android.util.Log
import android.view.View
import androidx.core.text.HtmlCompat
import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

/**
 * Binding fills in the HTML content once. Refreshes only reapply the display settings, so they
 * never reset the text.
 */
open class ArticleNativeTextViewHolder2(
    view: View
) : ArticleViewHolder(view) {
    private val articleNativeText: OrTextView by
        lazy { itemView.findViewById(R.id.article_native_text) }
    override fun bindModel(model: DisplayModel) {
        onModelBound(model as ArticleItem)
    }

    companion object {
        private const val TAG = "ArticleNativeTextViewHolder2"
    }

    override fun refreshModel(model: DisplayModel) {
        onModelUpdated(model as ArticleItem)
    }

    open fun onModelBound(model: ArticleItem) {
        if (model is ArticleNativeTextModel) {
            // Blank content hides the view instead of showing an empty block. The display settings
            // below are still applied.
            if (model.content.isBlank()) articleNativeText.hide()
            else {
                articleNativeText.text = HtmlCompat.fromHtml(model.content, 0)
                articleNativeText.show()
            }
            // A fresh bind ends in the same display state as a refresh with the same model.
            onModelUpdated(model)
        } else Log.d(TAG, "onModelUpdated: model wrong type $model")
    }

    open fun onModelUpdated(model: ArticleItem) {
        if (model is ArticleNativeTextModel) {
            articleNativeText.apply {
                // A null multiplier or listener leaves the view's current value in place. The
                // display mode is always set.
                model.lineSpacingMultiplier?.let(::setLineSpacingMultiplier)
                model.textSizeMultiplier?.let(::setTextSizeMultiplier)
                model.onToggleNavListener?.let(::setShouldHideNavListener)
                setDisplayMode(model.displayMode)
            }
        } else Log.d(TAG, "onModelUpdated: model wrong type $model")
    }
}
