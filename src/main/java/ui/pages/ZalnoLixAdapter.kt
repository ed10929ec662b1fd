/*
 * Shows a list of Page items as thumbnail rows, one page per row or, in double-page mode, a lone
 * first page followed by pairs. getItemCount, getItemViewType, bindHolder and positionOfPage share
 * one mapping: row 0 is index 0, row p shows indices 2p-1 and 2p, and an even page count ends on a
 * single row. currentPageNumber drives each row's selection flag, and setCurrentPageNumber rebinds
 * the rows involved.
 */
package ui.pages

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.zalnolix.DoublePageViewHolder
import app.zalnolix.PageViewHolder
import app.zalnolix.SinglePageViewHolder
import app.zalnolix.model.PageViewType
import app.pdf.AssetsRepository
import app.reader.util.PageDiffCallback
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import ui.scroll.PageClickListener

class ZalnoLixAdapter(
    private var doublePageMode: Boolean,
    private var assetsRepository: AssetsRepository,
    private var pageHighlights: PageClickListener? = null,
    private val onFailure: (ReaderError) -> Unit,
    private var pageDirection: PageDirection = PageDirection.LEFT_TO_RIGHT
) : ListAdapter<Page, RecyclerView.ViewHolder>(PageDiffCallback()) {
    /**
     * Page number, not list index, compared against Page.number on every bind.
     */
    private var currentPageNumber: Int = 1

    override fun getItemViewType(position: Int) =
        when {
            // && binds tighter than ||, so the last row is single only for an even page count: 6
            // pages give 4 rows with rows 0 and 3 single, while 5 pages give 3 rows, the last
            // pairing indices 3 and 4.
            !doublePageMode || position == 0 || position == itemCount - 1 && super.getItemCount() % 2 == 0 -> PageViewType.SINGLE
            else -> PageViewType.DOUBLE
        }.ordinal

    // In double-page mode the first page stands alone and the following pages are paired
    fun positionOfPage(pageNumberOverride: Int? = null): Int {
        val pageNumber = pageNumberOverride ?: currentPageNumber
        // A number not in the list gives -1, which is clamped to row 0.
        val index = currentList.indexOfFirst { it.number == pageNumber }.coerceAtLeast(0)
        // Index 0→0, 1→1, 2→1, 3→2, 4→2, matching the pairing in bindHolder.
        return if (doublePageMode) index.rem(2) + index / 2 else index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == PageViewType.SINGLE.ordinal) {
            SinglePageViewHolder(
                inflater.inflate(R.layout.zalnolix_single_page_view_holder, parent, false),
                assetsRepository,
                onFailure
            )
        } else {
            DoublePageViewHolder(
                inflater.inflate(R.layout.zalnolix_double_page_view_holder, parent, false),
                assetsRepository,
                onFailure
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindHolder(holder as PageViewHolder, position)

    fun bindHolder(holder: PageViewHolder, position: Int) {
        if (holder is SinglePageViewHolder) {
            // In double-page mode the final single row holds the last page: row 3 of 6 pages maps
            // to (3-1)*2+1 = 5.
            val page = getItem(if (position == 0) position else if (doublePageMode && position == itemCount - 1) (position - 1) * 2 + 1 else position)
            if (holder.thumbnailLoaded)
                holder.updateSelection(page.number == currentPageNumber)
            else holder.showPage(page, page.number == currentPageNumber, pageHighlights)
        } else if (holder is DoublePageViewHolder) {
            val position1 = getItem((position - 1) * 2 + 1)
            val position2 = getItem(position * 2)
            // For right-to-left reading the later page is passed first.
            val currentPosition = if (pageDirection == PageDirection.RIGHT_TO_LEFT) position2 else position1
            val currentPosition1 = if (pageDirection == PageDirection.RIGHT_TO_LEFT) position1 else position2
            // A loaded holder only refreshes its highlight, which is on when either page is
            // current.
            if (holder.thumbnailLoaded)
                holder.updateSelection(currentPosition.number == currentPageNumber || currentPosition1.number == currentPageNumber)
            else holder.showPages(currentPosition, currentPosition1, currentPosition.number == currentPageNumber || currentPosition1.number == currentPageNumber, pageHighlights)
        }
    }

    override fun getItemCount(): Int =
        if (doublePageMode && super.getItemCount() != 0)
            /**
             * 6 pages → 4 rows, 5 pages → 3 rows; an empty list stays at 0 rows rather than 1.
             */
            super.getItemCount() / 2 + 1
        else super.getItemCount()

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = recycleHolder(holder as PageViewHolder)

    fun recycleHolder(holder: PageViewHolder) {
        super.onViewRecycled(holder)
        holder.cancel()
        // Clearing the flag makes the next bind load the page again instead of only updating
        // selection.
        holder.thumbnailLoaded = false
    }

    fun setPageHighlights(highlights: PageClickListener?) {
        // Takes effect on later binds only; no rows are notified here.
        this.pageHighlights = highlights
    }

    fun setPageDirection(value: PageDirection) {
        pageDirection = value
    }

    fun setCurrentPageNumber(pageNumber: Int) {
        // Zero and negative numbers are ignored.
        if (pageNumber > 0) {
            val prev = currentPageNumber
            currentPageNumber = pageNumber
            // Old and new rows are both rebound so the highlight moves; in double-page mode they
            // can be the same row, such as indices 1 and 2 both mapping to row 1.
            positionOfPage(prev).takeIf { it >= 0 }?.also(::notifyItemChanged)
            positionOfPage(currentPageNumber).takeIf { it >= 0 }?.also(::notifyItemChanged)
        }
    }
}
