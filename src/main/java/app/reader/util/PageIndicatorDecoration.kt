/*
 * Draws a row of page dots over the bottom of a horizontally paging RecyclerView, with one larger
 * active-colored dot sliding between slots as the user swipes. getItemOffsets reserves
 * bottomMargin below each item. onDrawOver centers the row, draws every dot inactive, then
 * overlays the active dot at the first visible position, shifted by the interpolated scroll
 * fraction. The layout manager must be a LinearLayoutManager and an adapter must be set, otherwise
 * onDrawOver throws.
 */
package app.reader.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class PageIndicatorDecoration : RecyclerView.ItemDecoration() {
    companion object {
        /**
         * Density comes from the system resources, so the sizes below are in pixels for the
         * default display.
         */
        private val density = Resources.getSystem().displayMetrics.density
    }

    var activeColor = 0xDE000000.toInt()
    var inactiveColor = 0x33000000.toInt()

    private val bottomMargin = (16 * density).toInt()
    private val dotSize = 8 * density
    private val dotDiameter = dotSize
    private val spacing = 7 * density

    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
    private val paint = Paint().apply {
        strokeWidth = dotDiameter
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Extra pixels that lift the row above the bottom edge; onDrawOver subtracts it from the
     * vertical position.
     */
    var offset: Float = 0f

    private fun drawActiveDot(canvas: Canvas, startX: Float, y: Float, position: Int, progress: Float) {
        paint.color = activeColor
        val itemWidth = dotDiameter + spacing
        var cx = startX + position * itemWidth
        // Draw the `active` dot taking scroll progress into account
        if (progress != 0f) {
            // A progress value between 0 and 1 moves the dot that fraction of the way toward the
            // next slot.
            cx += progress * itemWidth
        }
        // The active radius is 2dp larger than an inactive dot's radius, so it fully covers the
        // dot beneath it.
        canvas.drawCircle(cx, y, (dotDiameter + 4 * density) / 2f, paint)
    }

    private fun drawInactiveDots(canvas: Canvas, startX: Float, y: Float, itemCount: Int) {
        paint.color = inactiveColor
        var cx = startX
        val itemWidth = dotDiameter + spacing
        // Draw every dot in the inactive color
        repeat(itemCount) {
            canvas.drawCircle(cx, y, dotDiameter / 2f, paint)
            cx += itemWidth
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = bottomMargin
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        val adapter = parent.adapter!!
        val itemCount = adapter.itemCount

        // center horizontally, calculate width and subtract half from center
        val totalLength = dotDiameter * itemCount
        val paddingBetweenItems = max(0, itemCount - 1) * spacing
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        // With density 1 and 3 items, the dots take 24 and the spacing 14, giving a 38px row, so
        // on a 400px-wide view the first dot center sits at 181.
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f

        // center vertically in the allotted space
        val indicatorPosY = parent.height - offset - bottomMargin / 2f

        drawInactiveDots(canvas, indicatorStartX, indicatorPosY, itemCount)

        val layoutManager = parent.layoutManager as LinearLayoutManager

        // find active page (which should be highlighted)
        val activePosition = layoutManager.findFirstVisibleItemPosition()
        // When no item is visible, for example with an empty adapter, only the inactive dots are
        // drawn.
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition)!!
        val left = activeChild.left
        val width = activeChild.width

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress = interpolator.getInterpolation(left * -1 / width.toFloat())

        drawActiveDot(canvas, indicatorStartX, indicatorPosY, activePosition, progress)
    }
}
