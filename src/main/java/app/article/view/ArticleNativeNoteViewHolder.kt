/*
 * Lays out a note row of an article list: after the base binding, each vertical padding of the
 * container is 0 when the neighbouring row on that side is also a note and the large margin
 * otherwise, so adjacent notes sit together with no gap between them. On update, the note
 * separator is coloured to match the item's display mode. The generic bindModel and refreshModel
 * entry points cast to ArticleItem and route to onModelBound and onModelUpdated.
 */
package app.article.view

import android.view.View
import androidx.core.content.ContextCompat
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import viewbinding.ArticleNativeTextBinding

class ArticleNativeNoteViewHolder(view: View) : ArticleNativeTextViewHolder2(view) {

    private val binding = ArticleNativeTextBinding.bind(view)

    /**
     * A model that is not an ArticleItem throws ClassCastException here.
     */
    override fun bindModel(model: DisplayModel) = onModelBound(model as ArticleItem)

    override fun onModelBound(model: ArticleItem) {
        super.onModelBound(model)

        val largeMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.large_margin)
        // Requires the holder to be bound by an ArticleAdapter; any other adapter fails this cast.
        val adapterArticle = bindingAdapter as ArticleAdapter

        // The bounds check runs before getItemViewType, so the last row gets the large margin:
        // with 5 items at position 4, 5 < 5 is false.
        val bottomMargin = if (bindingAdapterPosition + 1 < adapterArticle.itemCount &&
            adapterArticle.getItemViewType(bindingAdapterPosition + 1) ==
            ArticleAdapter.ItemType.NOTE.ordinal
        ) {
            0
        } else {
            largeMargin
        }

        // Position 0 has no previous row, since -1 >= 0 is false, so the first row always gets the
        // large top margin.
        val topMargin = if (bindingAdapterPosition - 1 >= 0 &&
            adapterArticle.getItemViewType(bindingAdapterPosition - 1) ==
            ArticleAdapter.ItemType.NOTE.ordinal
        ) {
            0
        } else {
            largeMargin
        }

        binding.container.setPadding(
            binding.container.paddingStart,
            topMargin,
            binding.container.paddingEnd,
            bottomMargin
        )
    }

    override fun onModelUpdated(model: ArticleItem) {
        super.onModelUpdated(model)

        // AUTO uses the colour resource without a light or dark suffix.
        binding.noteSeparator.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                when (model.displayMode) {
                    DisplayMode.DARK -> R.color.or_article_note_separator_dark
                    DisplayMode.LIGHT -> R.color.or_article_note_separator_light
                    DisplayMode.AUTO -> R.color.or_article_note_separator
                }
            )
        )
    }

    override fun refreshModel(model: DisplayModel) = onModelUpdated(model as ArticleItem)

    companion object {
        private const val TAG2 = "g"
    }
}
