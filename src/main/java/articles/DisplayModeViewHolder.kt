/*
 * Binds an ArticleModel row to a loading-style rubric view. bindModel checks the model type, sets
 * the loading view's opacity from the adapter position and hands the article to the root view.
 * refreshModel separately tints the same loading view from the item's display mode, without any
 * type check.
 */
package articles

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import app.article.view.ArticlesPageNativeViewHolder
import app.items.ArticleModel
import app.summary.ui.ArticleSummaryAdapter
import app.theme.getLoadingColorList
import com.evdarix.onereader.data.DisplayMode
import viewbinding.RubricLoadingBinding

internal class DisplayModeViewHolder(view: View) :
    ArticleSummaryAdapter.RubricBaseViewHolder(view) {

    private val binding = RubricLoadingBinding.bind(itemView)

    override fun bindModel(model: ArticleSummaryAdapter.RubricItem) {

        // Any other item type is logged and the method returns before any view is changed.
        if (model !is ArticleModel) {
            Log.e(ArticlesPageNativeViewHolder.TAG, "onModelBound: model wrong type $model")
            return
        }

        // Only the row at adapter position 0 is fully opaque; for example, position 3 gets alpha
        // 0.6.
        val alpha = if (bindingAdapterPosition == 0) {
            1f
        } else {
            0.6f
        }

        binding.rubricLoading.alpha = alpha

        binding.root.bindArticle(model.getArticle())
    }

    override fun refreshModel(model: ArticleSummaryAdapter.RubricItem) {

        val context: Context = itemView.context
        val displayMode: DisplayMode = model.displayMode

        val loadingView: View = binding.rubricLoading
        // A null tint is assigned as it is.
        val tint: ColorStateList? = displayMode.getLoadingColorList(context)

        loadingView.backgroundTintList = tint
    }
}
