// Stand-in for ca.barrenechea.header-decor (not served by the registry): draws the adapter's header above the
// first item of each header group and keeps the current group's header pinned at the top of the list.
package ca.barrenechea.widget.recyclerview.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    fun getHeaderId(position: Int): Long
    fun onCreateHeaderViewHolder(parent: ViewGroup?): T
    fun onBindHeaderViewHolder(viewholder: T, position: Int)
}

@Suppress("UNCHECKED_CAST")
class StickyHeaderDecoration(adapter: StickyHeaderAdapter<*>) : RecyclerView.ItemDecoration() {
    private val adapter = adapter as StickyHeaderAdapter<RecyclerView.ViewHolder>
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    private fun header(parent: RecyclerView, position: Int): View {
        val id = adapter.getHeaderId(position)
        val holder = headers.getOrPut(id) { adapter.onCreateHeaderViewHolder(parent) }
        adapter.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun startsGroup(position: Int) =
        position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) >= 0 && startsGroup(position)) {
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var previousId = -1L
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val id = if (position == RecyclerView.NO_POSITION) -1L else adapter.getHeaderId(position)
            if (id < 0 || id == previousId) continue
            previousId = id
            val view = header(parent, position)
            // The first group's header stays pinned at 0 even when the next group's header reaches
            // it; the library pushes the pinned header up out of view instead.
            val top = if (i == 0) maxOf(0, child.top - view.height) else child.top - view.height
            c.save()
            c.translate(0f, top.toFloat())
            view.draw(c)
            c.restore()
        }
    }
}
