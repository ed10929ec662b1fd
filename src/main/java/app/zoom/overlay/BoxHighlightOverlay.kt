/*
 * Renders box models as filled and outlined rectangles over a zoomable page, and hit-tests screen
 * points against them. computeBoxRect maps each box's fractional rect, clipped to the view's
 * visible rect, into screen pixels using the image size, the scale and the display rect. draw,
 * findBoxAt, findBoxRectAt and getBoxRect all rely on that mapping. When currentPage is set, the
 * image is treated as two pages side by side: the width is halved, and boxes on that page are
 * shifted into the right half.
 */
package app.zoom.overlay

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.view.ZoomView
import kotlin.math.max
import kotlin.math.min
import reader.geometry.BoxModel

/**
 * Draws [boxModels] as highlight rectangles over a PDF page.
 */
class BoxHighlightOverlay(
  val boxModels: List<BoxModel>,
  private val currentPage: Page?,
  private val enabled: Boolean,
  private val highlighted: Boolean,
  private val padding: Float,
) : ZoomView.ZoomRenderer {

  /**
   * Used for both fill and stroke when highlighted is true. At the default of 0, highlighted boxes
   * draw fully transparent until a caller sets it.
   */
  var highlightAlpha: Int = 0

  private val fillPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

  override val layer: Int = 4

  /** Returns the box of the narrowest box model whose on-screen rect contains (x, y), or null. */
  fun findBoxAt(view: ZoomView, x: Float, y: Float): Box? {
    // Sorting by ascending width means that where boxes overlap, the narrowest one containing the
    // point wins.
    val sorted = boxModels.sortedWith(compareBy({ it.rectF.width() }))
    val hits = sorted.map { it.box to computeBoxRect(view, it) }
    return hits.firstOrNull { it.second?.contains(x, y) == true }?.first
  }

  /** Hit-test returning the horizontally padded on-screen rect of the narrowest box under (x, y). */
  fun findBoxRectAt(view: ZoomView, x: Float, y: Float): Pair<RectF, BoxModel>? {
    val sorted = boxModels.sortedWith(compareBy({ it.rectF.width() }))
    // A null rect becomes an empty RectF, which contains no point, so it can never match.
    val hits = sorted.map { (computeBoxRect(view, it) ?: RectF()) to it }
    // Padding is added only after the hit test, so it widens the returned rect but not the area
    // that can be hit.
    return hits.firstOrNull { it.first.contains(x, y) }?.also {
      it.first.left -= padding
      it.first.right += padding
    }
  }

  private fun computeBoxRect(view: ZoomView, boxModel: BoxModel): RectF? {
    val imageWidth =
      if (currentPage == null) {
        view.getImageWidth()
      } else {
        // In two-page mode each page takes half the image. For example, an image 2000 wide gives
        // 1000 per page.
        view.getImageWidth() / 2
      }

    val scale = view.getScale()
    val imageHeight = view.getImageHeight()
    val visibleRect = view.getVisibleRect() ?: return null
    val displayRect = view.getDisplayRect() ?: return null

    // Boxes on currentPage are placed in the second half of the image.
    val page = currentPage
    val offsetLeft =
      if (page != null && boxModel.pageNumber == page.number) displayRect.left + imageWidth * scale
      else displayRect.left

    // For example, box left 0.25, visible left 0.1, page width 1000 and scale 2 give a left edge
    // of 0.25·1000·2 = 500 before the offset.
    val rawBoxRect =
      RectF(
        max(boxModel.rectF.left, visibleRect.left).times(imageWidth).times(scale),
        max(boxModel.rectF.top, visibleRect.top).times(imageHeight).times(scale),
        min(boxModel.rectF.right, visibleRect.right).times(imageWidth).times(scale),
        min(boxModel.rectF.bottom, visibleRect.bottom).times(imageHeight).times(scale),
      )

    rawBoxRect.offset(offsetLeft, displayRect.top)
    return rawBoxRect
  }

  fun getBoxRect(view: ZoomView, boxModel: BoxModel): RectF? {
    return computeBoxRect(view, boxModel)
  }

  override fun draw(view: ZoomView, canvas: Canvas, isZooming: Boolean) {

    val models = if (highlighted || enabled) {
      if (boxModels.isEmpty()) null else boxModels
    } else {
      null
    }

    // A null rect comes only from the view's missing visible or display rect, which is the same
    // for every box. The return therefore leaves draw entirely for this frame.
    models?.forEach { boxModel ->
      val rect = computeBoxRect(view, boxModel) ?: return
      fillPaint.style = Paint.Style.FILL
      fillPaint.color = boxModel.color
      // When only enabled, boxes get a faint fill (alpha 20) and a stronger outline (alpha 125).
      fillPaint.alpha = if (highlighted) highlightAlpha else 20
      canvas.drawRect(rect, fillPaint)

      fillPaint.style = Paint.Style.STROKE
      fillPaint.color = boxModel.color
      fillPaint.alpha = if (highlighted) highlightAlpha else 125
      fillPaint.strokeWidth = 5f
      canvas.drawRect(rect, fillPaint)
    }
  }
}
