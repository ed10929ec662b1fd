/*
 * Handles double taps and confirmed single taps on a zoomable view through the nullable
 * ZoomContext host. At scale 1, a double tap first tries to zoom onto the overlay box under the
 * finger; otherwise it cycles through the mid, max and min scales. A single tap inside contentRect
 * notifies the host and sends a non-article box to boxClickHandler. Other taps go to
 * longPressListener.
 */
package zoom

import android.view.GestureDetector
import android.view.MotionEvent
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.feature.zoom.PdfZoomView
import app.zoom.overlay.BoxHighlightOverlay

/**
 * Custom gesture listener for zoom, supporting double-tap and single-tap.
 */
class ZoomGestureListener(private var host: ZoomContext?) :
    GestureDetector.OnDoubleTapListener {

    /**
     * Returns true only after zooming to a box. The view must be a PdfZoomView at exactly scale 1
     * whose BoxHighlightOverlay finds a box under the tap; any miss returns false.
     */
    private fun zoomToTap(event: MotionEvent): Boolean {
        val pview = host?.view as? PdfZoomView ?: return false
        if (host?.scale != 1f) return false

        val overlay = pview.renderers.filterIsInstance<BoxHighlightOverlay>().firstOrNull() ?: return false
        val (bitmapRect, box) = overlay.findBoxRectAt(pview, event.x, event.y) ?: return false

        val cw = pview.getImageWidth()
        val ch = pview.getImageHeight()
        // This scale makes the box fill the view width, capped at maxScale. For example, a width
        // of 1080 over a 360-wide box gives 3, which is reduced to 2.5 if maxScale is 2.5.
        var targetScale = pview.width / bitmapRect.width()
        if (targetScale > host!!.maxScale) targetScale = host!!.maxScale

        val ox = host?.offsetX!!
        val oy = host?.offsetY!!
        val centerPx = pview.width / 2f
        val scaleX = pview.width.toFloat() / cw
        val bx = bitmapRect.centerX()
        val mx1 = (bx - ox) * scaleX
        val centerPy = pview.height / 2f
        val scaleY = pview.height.toFloat() / ch
        val my1 = (event.y - oy) * scaleY
        // Gives the tap's vertical position within the box, from 0 at its top to 1 at its bottom.
        val heightRatio = (event.y - bitmapRect.top) / bitmapRect.height()

        host!!.zoomTo(
            targetScale,
            mx1 + (mx1 - centerPx) / (targetScale - scaleX),
            my1 + (my1 - centerPy) / (targetScale - scaleY),
            true,
            box,
            heightRatio
        )
        return true
    }

    override fun onDoubleTap(ev: MotionEvent): Boolean {
        if (host == null) return false

        if (zoomToTap(ev)) return false

        try {
            val c = host!!
            val scale = c.scale
            val x = ev.x
            val y = ev.y

            // With mid 2 and max 3, scale 1 goes to 2, scale 2 goes to 3, and scale 3 returns to
            // minScale.
            when {
                scale < c.midScale -> c.zoomTo(c.midScale, x, y, true)
                scale < c.maxScale -> c.zoomTo(c.maxScale, x, y, true)
                else -> c.zoomTo(c.minScale, x, y, true)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            // fail silently on index out of bounds
        }
        return true


    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean = false

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val h = host ?: return false

        val zoomView = h.view
        // Without a box handler, taps go to longPressListener and are reported as unhandled.
        if (h.boxClickHandler == null) {
            h.longPressListener?.onLongPress(zoomView, e.x, e.y)
            return false
        }

        h.contentRect?.let { rect ->
            if (!rect.contains(e.x, e.y)) {
                h.longPressListener?.onLongPress(zoomView, e.x, e.y)
                return false
            }

            rect.width()
            rect.height()

            h.onImageTapped()

            val pzv = h.view as? PdfZoomView
            val manager = pzv?.assetsRepository

            // The box lookup runs only when the assets repository is loaded or long press is
            // enabled.
            if (pzv != null && (manager != null && manager.isLoaded() || pzv.longPressEnabled)) {
                // Find overlay
                val ov = pzv.renderers.filterIsInstance<BoxHighlightOverlay>().firstOrNull() ?: return true
                val box = ov.findBoxAt(pzv, e.x, e.y)
                // Article boxes are skipped here and fall through to longPressListener, like taps
                // on empty areas.
                if (box != null && box !is ArticleBox) {
                    h.boxClickHandler?.let {
                        it.invoke(box)
                        return true
                    }
                }
                h.longPressListener?.onLongPress(zoomView, e.x, e.y)

                return true
            }
            h.longPressListener?.onLongPress(zoomView, e.x, e.y)

            return true
        }
        h.longPressListener?.onLongPress(zoomView, e.x, e.y)
        return false
    }
}
