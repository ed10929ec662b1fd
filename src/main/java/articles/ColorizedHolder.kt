/*
 * Shows a loading placeholder row in the summary list. updateModel paints the separator and four
 * placeholder lines from the item's display mode, while bindModel passes a HeaderItemModel's
 * shimmer model to the shimmer layout.
 */
package articles

import android.view.View
import android.util.Log

import app.article.view.ArticlesPageNativeViewHolder
import app.items.HeaderItemModel
import app.ui.models.DisplayModel
import app.summary.ui.SummaryAdapter
import app.summary.ui.SummaryAdapter.SummaryItem
import theme.getLoadingColor
import theme.getSeparatorColor

import viewbinding.SummaryLoadingBinding

class ColorizedHolder(view: View) : SummaryAdapter.SummaryBaseViewHolder(view) {
  private val binding = SummaryLoadingBinding.bind(view)
  override fun bindModel(model: DisplayModel) {
    bindSummary(model as SummaryItem)
  }

  override fun updateModel(model: DisplayModel) {
    updateColors(model as SummaryItem)
  }

  fun updateColors(model: SummaryItem) {
    val context = itemView.context
    val pageMode = model.displayMode

    binding.summaryLoadingSeparator.setBackgroundColor(pageMode.getSeparatorColor(context))

    // All four placeholder lines share one loading tint.
    pageMode.getLoadingColor(context).apply {
      binding.summaryLoadingFirstLine.setBackgroundTintList(this)
      binding.summaryLoadingSecondLine.setBackgroundTintList(this)
      binding.summaryLoadingThirdLine.setBackgroundTintList(this)
      binding.summaryLoadingFourthLine.setBackgroundTintList(this)
    }
  }

  fun bindSummary(model: SummaryItem) {
    // Any other SummaryItem is logged and skipped, leaving the shimmer unchanged.
    if (model !is HeaderItemModel) {
      Log.e(ArticlesPageNativeViewHolder.TAG, "onModelBound: model wrong type $model")
      return
    }
    binding.shimmerLayout.setModel(model.shimmerModel())
  }
}
