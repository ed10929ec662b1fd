/*
 * Shows a list of rubric items, each drawn as either a text rubric row or a loading placeholder,
 * and keeps track of one selected row. Each item's type ordinal serves as the view type, and the
 * companion's viewTypes array turns it back into the enum in onCreateViewHolder. selectPosition
 * flips the mutable selected flag on the old and new items and asks for both rows to rebind.
 */
package app.summary.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.reader.toolbar.AlertViewHolder
import app.ui.models.DisplayModel
import articles.DisplayModeViewHolder
import articles.TextItemViewHolder
import com.evdarix.onereader.R

class ArticleSummaryAdapter :
    ListAdapter<ArticleSummaryAdapter.RubricItem, ArticleSummaryAdapter.RubricBaseViewHolder>(RubricDiffCallback()) {

    /**
     * Index of the row currently marked selected. It starts at 0, so the list must already hold
     * that item before the first selectPosition call.
     */
    private var selectedPosition: Int = 0

    /**
     * Clears the flag on the previous item and sets it on the new one, changing the items in place
     * rather than submitting a new list, then notifies both rows. Selecting the same position
     * again clears and then sets it, so that row stays selected. Both positions must be in range.
     */
    fun selectPosition(position: Int) {
        getItem(selectedPosition).selected = false
        notifyItemChanged(selectedPosition)

        getItem(position).selected = true
        notifyItemChanged(position)

        selectedPosition = position
    }

    override fun getItemViewType(position: Int): Int {
        // For example, RUBRIC_LOADING gives 1, which onCreateViewHolder maps back through
        // viewTypes[1].
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RubricBaseViewHolder {
        return when (viewTypes[viewType]) {
            ViewType.RUBRIC -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.or_rubric_item_view, parent, false)
                TextItemViewHolder(view)
            }
            ViewType.RUBRIC_LOADING -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.or_rubric_loading, parent, false)
                DisplayModeViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RubricBaseViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class RubricDiffCallback : DiffUtil.ItemCallback<RubricItem>() {

        /**
         * Both checks rely on the items' equals, so identity and content are judged the same way.
         */
        override fun areItemsTheSame(oldItem: RubricItem, newItem: RubricItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: RubricItem, newItem: RubricItem): Boolean {
            return oldItem == newItem
        }
    }

    abstract class RubricBaseViewHolder(view: View) : AlertViewHolder<RubricItem>(view)

    enum class ViewType {
        RUBRIC,
        RUBRIC_LOADING
    }

    /**
     * Base type for list entries: type chooses the row layout, and selected is toggled by
     * selectPosition.
     */
    abstract class RubricItem(
        override val type: ViewType,
        var selected: Boolean = false,
    ) : DisplayModel(type)

    companion object {
        /**
         * Cached once so view-type integers can be mapped back to enum values by index.
         */
        private val viewTypes = ViewType.values()
    }
}
