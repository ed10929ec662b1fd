/*
 * Turns touches on a ZoomView into one matrix of pan and zoom over content laid out at scale 1.
 * setContentSize fits the content to the view, and scrolling and pinching change displayMatrix.
 * Every change goes through update, which clamps the pan and then has the view apply the matrix.
 * When zoom is disabled, only the plain gesture detector sees events.
 */
package zoom

import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.zoom.view.ZoomView

/**
 * Zoom state and gestures of a [ZoomView]: the content is fitted and centred in the view (unscaled coordinates),
 * and [displayMatrix] holds the user's zoom and pan over it.
 */
class ZoomContext(val view: ZoomView) : View.OnTouchListener {

    interface OnViewTapListener {
        fun onViewTap(view: View?, x: Float, y: Float)
    }

    interface OnScaleChangeListener {
        fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
    }

    interface OnLongPressListener {
        fun onLongPress(view: View, x: Float, y: Float)
    }

    val displayMatrix = Matrix()
    /**
     * zoomTo clamps every target into the range from minScale to maxScale.
     */
    var minScale = 1f
    var midScale = 1.75f
    var maxScale = 3f
    var zoomEnabled = false
    var viewTapListener: OnViewTapListener? = null
    var scaleChangeListener: OnScaleChangeListener? = null
    var longPressListener: OnLongPressListener? = null
    var boxClickHandler: ((Box) -> Unit)? = null

    /** Content size and offsets in the view at scale 1; overflow is how much wider/taller than the view the content is. */
    var contentWidth = 0f
        private set
    var contentHeight = 0f
        private set
    val offsetX get() = (view.width - contentWidth) / 2
    val offsetY get() = (view.height - contentHeight) / 2
    val overflowX get() = contentWidth - view.width
    val overflowY get() = contentHeight - view.height

    /**
     * Only the X scale entry is read; zoomTo scales the matrix uniformly, so that entry stands for
     * the zoom.
     */
    val scale: Float get() = FloatArray(9).also(displayMatrix::getValues)[Matrix.MSCALE_X]

    /** The content's rect on screen. */
    val contentRect: RectF?
        get() = if (contentWidth <= 0f) null
        else RectF(offsetX, offsetY, offsetX + contentWidth, offsetY + contentHeight).also(displayMatrix::mapRect)

    var isZooming = false
        private set
    private var lastTap = floatArrayOf(0f, 0f)

    private val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX/Y run opposite to the finger, so negating them moves the content with the
            // finger; update then pulls it back within bounds.
            displayMatrix.postTranslate(-distanceX, -distanceY)
            update()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            longPressListener?.onLongPress(view, e.x, e.y)
        }
    }).apply { setOnDoubleTapListener(ZoomGestureListener(this@ZoomContext)) }

    private val scaleDetector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true.also { isZooming = true }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the change since the last event, so the product is the new absolute
            // scale.
            zoomTo(scale * detector.scaleFactor, detector.focusX, detector.focusY, false)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            isZooming = false
            view.invalidate()
        }
    })

    /** Fits content of the given size in the view. */
    fun setContentSize(width: Float, height: Float) {
        // The smaller ratio fits the whole content in the view. For example, 1000×2000 content in
        // a 500×800 view gives min(0.5, 0.4) = 0.4, so 400×800 with offsetX 50. This needs a
        // laid-out view.
        val fit = minOf(view.width / width, view.height / height)
        contentWidth = width * fit
        contentHeight = height * fit
        update()
    }

    @Suppress("UNUSED_PARAMETER")
    fun zoomTo(scale: Float, x: Float, y: Float, animate: Boolean, box: Any? = null, heightRatio: Float = 0f) {
        val target = scale.coerceIn(minScale, maxScale)
        // postScale multiplies, so the factor is relative to the current scale. At scale 2, a
        // request for 4 with maxScale 3 gives target 3 and factor 1.5. The listener gets this
        // factor, not the new scale.
        val factor = target / this.scale
        displayMatrix.postScale(factor, factor, x, y)
        update()
        scaleChangeListener?.onScaleChange(factor, x, y)
    }

    fun onImageTapped() {
        viewTapListener?.onViewTap(view, lastTap[0], lastTap[1])
    }

    /** Keeps the content over the view where it is larger, centred where smaller, and applies the zoom to the image. */
    fun update() {
        // For example, 400-wide content in a 500 view zoomed 2× gives an 800-wide rect. If its
        // left edge sits at 30, dx = -30, so that edge meets the view's edge. A rect narrower than
        // the view is re-centred instead.
        contentRect?.let { rect ->
            val dx = when {
                rect.width() <= view.width -> view.width / 2f - rect.centerX()
                rect.left > 0 -> -rect.left
                rect.right < view.width -> view.width - rect.right
                else -> 0f
            }
            val dy = when {
                rect.height() <= view.height -> view.height / 2f - rect.centerY()
                rect.top > 0 -> -rect.top
                rect.bottom < view.height -> view.height - rect.bottom
                else -> 0f
            }
            displayMatrix.postTranslate(dx, dy)
        }
        view.applyMatrix()
    }

    fun reset() {
        displayMatrix.reset()
        update()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The down position is kept for onImageTapped, which reports it later.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) lastTap = floatArrayOf(event.x, event.y)
        if (!zoomEnabled) return gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // While zoomed in or pinching, the parent is asked not to intercept, so panning stays with
        // this view.
        v.parent?.requestDisallowInterceptTouchEvent(scale > minScale || isZooming)
        return true
    }
}
