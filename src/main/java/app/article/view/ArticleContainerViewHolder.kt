/*
 * Shows a shimmer placeholder row for an article list. Binding and refreshing both cast the
 * incoming model to an ArticleModel, and each refresh tints the loading views with the colors for
 * that model's display mode.
 */
package app.article.view

import android.view.View
import androidx.core.view.children
import app.article.ArticlePageAdapter.ArticleModel
import app.article.ArticlePageAdapter.ArticleViewHolder
import app.theme.getLoadingColorList
import app.ui.models.DisplayModel
import viewbinding.ShimmerLinearBinding

class ArticleContainerViewHolder(view: View) : ArticleViewHolder(view) {

    private val binding: ShimmerLinearBinding = ShimmerLinearBinding.bind(view)

    override fun bindModel(model: DisplayModel) {
        onModelBound(model as ArticleModel)
    }

    override fun refreshModel(model: DisplayModel) {
        onModelUpdated(model as ArticleModel)
    }

    fun onModelBound(model: ArticleModel) {}

    fun onModelUpdated(model: ArticleModel) {
        val colorStateList = model.displayMode.getLoadingColorList(itemView.context)
        // Only direct children of the linear container get the tint, so views nested deeper keep
        // their own tint.
        binding.linearContainer.children.forEach { it.backgroundTintList = colorStateList }
    }
}
