/*
 * Lays out a quote row. When the next row is a quote author, it removes the bottom padding of the
 * root and the text and hides the bottom separator, so the quote runs straight into its author.
 * Otherwise it restores the large and default margins and shows the separator. Both branches set
 * every changed property, so a recycled holder never keeps padding or visibility from its previous
 * binding.
 */
package app.article.view

import android.view.View
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import viewbinding.ArticleNativeSeparatorsBinding

class ArticleNativeQuoteViewHolder(
    view: View,
) : ArticleNativeTextViewHolder2(view) {

    private val binding = ArticleNativeSeparatorsBinding.bind(view)

    override fun onModelBound(model: ArticleItem) {
        super.onModelBound(model)

        // Assumes an ArticleAdapter is the binding adapter; any other adapter throws
        // ClassCastException.
        val adapterArticle = bindingAdapter as ArticleAdapter

        // The position is checked against itemCount first, so the last row always takes the else
        // branch and keeps its separator.
        if (bindingAdapterPosition + 1 < adapterArticle.itemCount &&
            adapterArticle.getItemViewType(bindingAdapterPosition + 1) ==
            ArticleAdapter.ItemType.QUOTE_AUTHOR.ordinal) {
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                0,
            )
            binding.articleNativeText.setPadding(
                binding.articleNativeText.paddingLeft,
                binding.articleNativeText.paddingTop,
                binding.articleNativeText.paddingRight,
                0,
            )
            binding.bottomSeparator.hide()
        } else {
            // The root takes the large margin and the text the default margin, so the two bottom
            // paddings differ here.
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                itemView.context.resources.getDimensionPixelSize(R.dimen.large_margin),
            )
            binding.articleNativeText.setPadding(
                binding.articleNativeText.paddingLeft,
                binding.articleNativeText.paddingTop,
                binding.articleNativeText.paddingRight,
                itemView.context.resources.getDimensionPixelSize(R.dimen.default_margin),
            )
            binding.bottomSeparator.show()
        }
    }

    /**
     * Casts to ArticleItem, which throws for any other DisplayModel.
     */
    override fun bindModel(model: DisplayModel) = onModelBound(model as ArticleItem)

    companion object {
        private const val TAG3 = "h"
    }
}
