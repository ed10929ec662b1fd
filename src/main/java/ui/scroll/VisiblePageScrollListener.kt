/*
 * Gathers the page holders seen while a scroll settles and, at rest, lets only the holder at the
 * first visible position keep interaction, attaching its listeners and disabling zoom on the
 * others.
 */
package ui.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zalnolix.ReaderPageViewHolder

class VisiblePageScrollListener(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private var visibleViewHolders: List<RecyclerView.ViewHolder> = emptyList()
) : RecyclerView.OnScrollListener() {

    private fun updateActiveHolder() {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val activeHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)

        // attach listeners on the new active holder and disable zooming on the others
        visibleViewHolders.filterIsInstance<ReaderPageViewHolder>().forEach { holder ->
            if (holder == activeHolder)
                holder.attachListeners()
            else
                holder.disableZoom()
        }

        // Emptied so the next scroll starts a fresh collection.
        visibleViewHolders = emptyList()
    }

    private fun collectVisibleHolders() {
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Accumulates across calls without duplicates, so holders that scrolled off while settling
        // still get zoom disabled; positions without a holder are skipped.
        visibleViewHolders = (visibleViewHolders + (firstVisiblePosition..lastVisiblePosition).mapNotNull { position ->
            recyclerView.findViewHolderForAdapterPosition(position)
        }).distinct()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_SETTLING -> collectVisibleHolders()
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Collected once more, since the resting range may differ from what was seen while
                // settling.
                collectVisibleHolders()
                updateActiveHolder()
            }
            else -> {
            }
        }
    }
}
