/*
 * Paints the background color over up to four bands between the view edges and the displayed
 * image. Bands are measured once, on the first draw, from the attacher's offsets and overflows,
 * and are never recomputed. Each draw maps them to screen space with the display matrix's scale
 * and translation. Bands that were never set stay uninitialized and are skipped. Nothing is
 * painted while zooming.
 */
package app.zoom.overlay

import android.graphics.Canvas
import android.graphics.Matrix.MSCALE_X
import android.graphics.Matrix.MTRANS_X
import android.graphics.Matrix.MTRANS_Y
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import com.evdarix.onereader.feature.zoom.view.ZoomView
import kotlin.math.ceil
import kotlin.math.floor

class MarginBackgroundOverlay(private val backgroundColor: Int) : ZoomView.ZoomRenderer {

  /**
   * Each band is assigned only when its margin is at least one pixel. Otherwise it stays
   * uninitialized.
   */
  private lateinit var leftBand: RectF

  private lateinit var topBand: RectF

  private lateinit var rightBand: RectF

  private lateinit var bottomBand: RectF

  /**
   * Also serves as the flag that bands have been computed: updateBands sets it, and draw only
   * calls updateBands while it is null.
   */
  private var backgroundDrawable: ColorDrawable? = null

  override val layer: Int = 5

  override fun draw(view: ZoomView, canvas: Canvas, isZooming: Boolean) {
    if (backgroundDrawable == null) {
      updateBands(view)
    }

    val drawableMatrix = view.attacher!!.displayMatrix
    val drawableMatrixValues = FloatArray(9)
    drawableMatrix.getValues(drawableMatrixValues)
    // The X scale is applied to both axes.
    val scale = drawableMatrixValues[MSCALE_X]
    val translateX = drawableMatrixValues[MTRANS_X]
    val translateY = drawableMatrixValues[MTRANS_Y]

    if (::leftBand.isInitialized) {
      // Near edges are floored and far edges ceiled, rounding outward so partial pixels are
      // covered. For example, 10.4 to 20.6 gives 10 to 21.
      backgroundDrawable?.setBounds(
        floor(translateX + (leftBand.left * scale)).toInt(),
        floor(translateY + (leftBand.top * scale)).toInt(),
        ceil(translateX + (leftBand.right * scale)).toInt(),
        ceil(translateY + (leftBand.bottom * scale)).toInt(),
      )
      // Bounds are still updated while zooming, but nothing is drawn until the gesture ends.
      if (!isZooming) {
        backgroundDrawable?.draw(canvas)
      }
    }

    if (::topBand.isInitialized) {
      backgroundDrawable?.setBounds(
        floor(translateX + (topBand.left * scale)).toInt(),
        floor(translateY + (topBand.top * scale)).toInt(),
        ceil(translateX + (topBand.right * scale)).toInt(),
        ceil(translateY + (topBand.bottom * scale)).toInt(),
      )
      if (!isZooming) {
        backgroundDrawable?.draw(canvas)
      }
    }

    if (::rightBand.isInitialized) {
      backgroundDrawable?.setBounds(
        floor(translateX + (rightBand.left * scale)).toInt(),
        floor(translateY + (rightBand.top * scale)).toInt(),
        ceil(translateX + (rightBand.right * scale)).toInt(),
        ceil(translateY + (rightBand.bottom * scale)).toInt(),
      )
      if (!isZooming) {
        backgroundDrawable?.draw(canvas)
      }
    }

    if (::bottomBand.isInitialized) {
      backgroundDrawable?.setBounds(
        floor(translateX + (bottomBand.left * scale)).toInt(),
        floor(translateY + (bottomBand.top * scale)).toInt(),
        ceil(translateX + (bottomBand.right * scale)).toInt(),
        ceil(translateY + (bottomBand.bottom * scale)).toInt(),
      )
      if (!isZooming) {
        backgroundDrawable?.draw(canvas)
      }
    }
  }

  private fun updateBands(view: ZoomView) {
    backgroundDrawable = ColorDrawable(backgroundColor)

    val viewWidth = view.width.toFloat()
    val viewHeight = view.height.toFloat()
    val offsetX = view.attacher!!.offsetX
    val offsetY = view.attacher!!.offsetY
    val overflowX = view.attacher!!.overflowX
    val overflowY = view.attacher!!.overflowY
    var leftBand: RectF? = null
    var rightBand: RectF? = null
    var topBand: RectF? = null
    var bottomBand: RectF? = null

    // The threshold of 1 ignores sub-pixel margins.
    if (offsetX >= 1) {
      leftBand = RectF(0f, 0f, offsetX, viewHeight)
    }

    if (offsetY >= 1) {
      topBand = RectF(0f, 0f, viewWidth, offsetY)
    }

    // A right margin exists when the image's far edge ends left of the view edge. For example,
    // view width 1000, offsetX 100 and overflowX -300 give a sum of -200, so the band spans 800 to
    // 1100.
    if (offsetX + overflowX <= -1) {
      rightBand = RectF(viewWidth + offsetX + overflowX, 0f, viewWidth + offsetX, viewHeight)
    }

    if (offsetY + overflowY <= -1) {
      bottomBand = RectF(0f, viewHeight + offsetY + overflowY, viewWidth, viewHeight + offsetY)
    }

    // Only bands found here are assigned, so draw's isInitialized checks decide which bands are
    // painted.
    if (leftBand != null) this.leftBand = leftBand
    if (rightBand != null) this.rightBand = rightBand
    if (topBand != null) this.topBand = topBand
    if (bottomBand != null) this.bottomBand = bottomBand
  }
}
