/*
 * Adapts a list of PageItem to a paged reader RecyclerView that shows either one page per position
 * or two-page spreads. getItemCount turns the page count into positions, spreadIndex maps a
 * position back to its first page, and bindHolder gives each holder one or two pages, reversing
 * pairs for right-to-left reading. The mode, direction, zoom and long-press flags are mutable
 * state, read when a holder is bound or created.
 */
package ui.pages

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.zalnolix.ReaderPageViewHolder
import app.zalnolix.model.PageItem
import app.pdf.AssetsRepository
import app.reader.util.PageItemDiffCallback
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.PageDirection

class PageListAdapter(
    private var doublePageMode: Boolean,
    private var assetsRepository: AssetsRepository,
    private val placeholderBitmap: Bitmap?,
    private var pageDirection: PageDirection = PageDirection.LEFT_TO_RIGHT,
    private val onViewClick: () -> Unit,
    private val onEnrichmentClicked: (Box) -> Unit,
    private val onZoomChanged: (Float) -> Unit,
    private val onFailure: (ReaderError) -> Unit
) : ListAdapter<PageItem, RecyclerView.ViewHolder>(PageItemDiffCallback()) {

    private var zoomed: Boolean = false
    var longPressEnabled: Boolean = false

    // Index of the first page of a spread; the first page stands alone in double-page mode
    private fun spreadIndex(index: Int): Int = if (doublePageMode) index.dec() * 2 + 1 else index

    /**
     * Raw number of pages, because getItemCount is overridden to count positions instead.
     */
    private fun pageCount(): Int {
        return super.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindHolder(holder as ReaderPageViewHolder, position)

    fun bindHolder(holder: ReaderPageViewHolder, position: Int) {
        // Reset zoom first so a reused holder does not keep the previous page's zoom.
        holder.disableZoom()
        // Position 0 is a single page in both modes and shows the placeholder bitmap after
        // binding.
        if (position == 0) {
            holder.bindPages(listOf(getItem(position).page))
            holder.showBitmap(placeholderBitmap)
        } else if (!doublePageMode || position == itemCount - 1 && pageCount() % 2 == 0) {
            // With 4 pages in double-page mode, position 2 is the last one and the count is even,
            // so it holds only page 3.
            holder.bindPages(listOf(getItem(spreadIndex(position)).page))
        } else {
            val spreadIndex = spreadIndex(position)
            val pairOfPages = listOf(getItem(spreadIndex), getItem(spreadIndex + 1))
            // The pair is reversed for right-to-left reading, so the later page comes first.
            val orderedPairOfPages = (if (pageDirection == PageDirection.RIGHT_TO_LEFT) pairOfPages.reversed() else pairOfPages)
            holder.bindPages(orderedPairOfPages.map { it.page })
        }
    }

    override fun getItemCount(): Int =
        if (doublePageMode) {
            // With 5 pages this gives 5 / 2 + 1 = 3 positions: page 0, pages 1 and 2, and pages 3
            // and 4.
            if (super.getItemCount() > 0)
                super.getItemCount() / 2 + 1
            else 0
        } else super.getItemCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReaderPageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // zoomed and longPressEnabled are read once here, so later changes reach only holders
        // created afterwards.
        return ReaderPageViewHolder(inflater.inflate(R.layout.page_view_holder, parent, false), onViewClick, onEnrichmentClicked, onZoomChanged, onFailure, zoomed, assetsRepository, longPressEnabled)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = recycleHolder(holder as ReaderPageViewHolder)

    fun recycleHolder(holder: ReaderPageViewHolder) {
        // Resets zoom before the holder's own recycle so it returns to the pool unzoomed.
        super.onViewRecycled(holder)
        holder.disableZoom()
        holder.recycle()
    }

    fun setDoublePageMode(newDoublePageMode: Boolean) {
        // Only stores the flag; positions follow the new mode on the next getItemCount call and
        // bind.
        doublePageMode = newDoublePageMode
    }

    fun setPageDirection(value: PageDirection) {
        pageDirection = value
    }

    fun setZoomed(zoomed: Boolean) {
        this.zoomed = zoomed
    }
}
