/*
 * Shows summary items in a RecyclerView, choosing a layout and holder from each item's view type.
 * getItemViewType returns the enum ordinal, and onCreateViewHolder maps it back through the cached
 * values array to inflate the matching layout. onBindViewHolder sets each item's section-end flag
 * before the holder binds it. The diff callback lets ListAdapter work out changes when a new list
 * is submitted, and recycled holders get an onRecycled call.
 */
package app.summary.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.reader.toolbar.AlertViewHolder
import app.ui.models.DisplayModel
import app.items.ArticleItem
import app.items.HeaderItemModel
import articles.ArticleSummaryHolder
import articles.ColorizedHolder
import articles.SearchCountHolder
import com.evdarix.onereader.R

class SummaryAdapter :
    ListAdapter<SummaryAdapter.SummaryItem, SummaryAdapter.SummaryBaseViewHolder>(SummaryDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        // The ordinal is the view type, so onCreateViewHolder can index viewTypes with it;
        // reordering the enum entries changes these numbers.
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryBaseViewHolder {
        // The when covers every enum entry, so a new entry needs its own branch here; for example,
        // ordinal 2 maps to ARTICLE and its layout.
        return when (viewTypes[viewType]) {
            SummaryViewType.ARTICLE_LOADING -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.or_summary_loading, parent, false)
                ColorizedHolder(view)
            }
            SummaryViewType.ARTICLE_BIG_IMAGE -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.or_summary_big_article_item_view, parent, false)
                ArticleSummaryHolder(view)
            }
            SummaryViewType.ARTICLE -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.or_summary_article_item_view, parent, false)
                ArticleSummaryHolder(view)
            }
            SummaryViewType.SEARCH_RESULT_COUNTER -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.or_summary_search_result_counter, parent, false)
                SearchCountHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: SummaryBaseViewHolder, position: Int) {
        // An item ends its section when it is the final row or the next row is a plain ARTICLE.
        // With types [ARTICLE, ARTICLE_BIG_IMAGE, ARTICLE], position 1 is last in its section. The
        // itemCount test runs first, so position + 1 is never read past the end.
        getItem(position).isLastInSection =
            position == itemCount - 1 || getItemViewType(position + 1) == SummaryViewType.ARTICLE.ordinal
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: SummaryBaseViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    class SummaryDiffCallback : DiffUtil.ItemCallback<SummaryItem>() {

        override fun areItemsTheSame(oldItem: SummaryItem, newItem: SummaryItem): Boolean {
            // Items match on view type alone, so any two items of the same type count as the same
            // row, and the contents check decides whether to rebind.
            return oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldItem: SummaryItem, newItem: SummaryItem): Boolean {
            return when {
                // Only these five fields are compared, so changes to other article fields don't
                // trigger a rebind.
                oldItem is ArticleItem && newItem is ArticleItem ->
                    oldItem.pinned == newItem.pinned
                            && oldItem.title == newItem.title
                            && oldItem.subtitle == newItem.subtitle
                            && oldItem.rubric == newItem.rubric
                            && oldItem.readingTime == newItem.readingTime

                oldItem is HeaderItemModel && newItem is HeaderItemModel ->
                    oldItem.id == newItem.id

                else -> false
            }
        }
    }

    abstract class SummaryBaseViewHolder(view: View) : AlertViewHolder<DisplayModel>(view)

    enum class SummaryViewType {
        ARTICLE_LOADING,
        ARTICLE_BIG_IMAGE,
        ARTICLE,
        SEARCH_RESULT_COUNTER,
    }

    /**
     * isLastInSection defaults to true and is overwritten on every bind, so its value depends on
     * the item's current neighbours.
     */
    abstract class SummaryItem(
        override val type: SummaryViewType,
        var isLastInSection: Boolean = true,
    ) : DisplayModel(type)

    companion object {
        /**
         * Cached once so that creating a holder doesn't allocate a new array on each call.
         */
        private val viewTypes = SummaryViewType.values()
    }
}
