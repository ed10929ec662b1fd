/*
 * Shows a pluralised search-result count in a summary row. Both bind and update cast the model to
 * SummaryItem and go through bindSummary, which also requires a NumberedItem and then sets the
 * count text and a colour chosen by the display mode.
 */
package articles

import android.util.Log
import android.view.View
import android.widget.TextView

import app.items.NumberedItem
import app.ui.models.DisplayModel
import app.summary.ui.SummaryAdapter
import app.summary.ui.SummaryAdapter.SummaryItem
import theme.getSearchResultsCounterColor

import com.evdarix.onereader.R

class SearchCountHolder(view: View) : SummaryAdapter.SummaryBaseViewHolder(view) {
  val container = view

  /**
   * Looked up once, on first use, and reused for later binds.
   */
  private val counterView: TextView by lazy { container.findViewById(R.id.counter) }

  override fun bindModel(model: DisplayModel) {
    // A non-SummaryItem model throws ClassCastException here.
    bindSummary(model as SummaryItem)
  }

  override fun updateModel(model: DisplayModel) {
    updateItem(model as SummaryItem)
  }

  fun updateItem(model: SummaryItem) {
    bindSummary(model)
  }

  fun bindSummary(model: SummaryItem) {
    // On a mismatch the row keeps whatever text and colour it last had.
    if (model !is NumberedItem) {
      Log.e(TAG, "onModelBound: model wrong type $model")
      return
    }

    // The index both picks the plural form and fills in the number, so 1 uses the singular form.
    counterView.text = itemView.context.resources.getQuantityString(
      R.plurals.or_summary_search_result_item_count,
      model.index,
      model.index
    )

    val pageMode = model.displayMode
    val context = container.context
    counterView.setTextColor(pageMode.getSearchResultsCounterColor(context))
  }
  companion object {

  private const val TAG = "SearchCountHolder"
  }
}
