/*
 * Binds a header that has text only. bindModel accepts only an ArticleNativeHeaderModel of type
 * NO_IMAGE_HEADER, passes it to the text header view, applies its display mode and sets a root
 * click for the navigation toggle. updateDisplayMode repeats the type check and logs mismatches,
 * and refreshModel uses it to change the display mode without rebinding.
 */
package app.article.view

import android.util.Log
import android.view.View
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import app.ui.models.DisplayModel
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import viewbinding.ArticleHeaderTextsOnlyBinding

class ArticleNativeNoImageViewHolder(
    view: View,
) : ArticleAdapter.ArticleViewHolder(view) {

    private val binding = ArticleHeaderTextsOnlyBinding.bind(view)

    /**
     * The cast throws for a DisplayModel that is not an ArticleItem.
     */
    override fun bindModel(model: DisplayModel) = bindModel(model as ArticleItem)

    fun bindModel(model: ArticleItem) {
        if (model !is ArticleNativeHeaderModel ||
            model.type != ArticleAdapter.ItemType.NO_IMAGE_HEADER
        ) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        binding.articleHeaderWithoutImage.setModel(model)

        updateDisplayMode(model)

        // Replaced on each bind, so a click always acts on the current model.
        binding.root.setOnClickListener { handleNavToggleClick(model, it) }
    }
    fun updateDisplayMode(model: ArticleItem) {
        if (model !is ArticleNativeHeaderModel ||
            model.type != ArticleAdapter.ItemType.NO_IMAGE_HEADER
        ) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        binding.articleHeaderWithoutImage.applyDisplayMode(model.displayMode)
    }

    override fun refreshModel(model: DisplayModel) =
        updateDisplayMode(model as ArticleItem)

    companion object {
        private const val TAG = "ArticleNativeNoImageViewHolder"

        // Invokes the toggle listener, if set, with null.
        private fun handleNavToggleClick(model: ArticleItem, view: View) {
            model.onToggleNavListener?.invoke(null)
        }
    }
}
