/*
 * Displays an image whose pan and zoom are tracked by a ZoomContext, which also receives the
 * view's touches. The view reports its content size to the context whenever the drawable or the
 * view size changes. applyMatrix turns the context's offsets and display matrix into the image
 * matrix. After the image draws, each renderer draws in ascending layer order and is told whether
 * a zoom is in progress.
 */
package com.evdarix.onereader.feature.zoom.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import zoom.ZoomContext

/** An image view that zooms and pans, with renderers drawn over the image by layer. */
open class ZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * A lower layer draws first, so higher layers appear on top. Equal layers keep their list
     * order, since sortedBy is stable.
     */
    interface ZoomRenderer {
        val layer: Int
        fun draw(view: ZoomView, canvas: Canvas, isZooming: Boolean)
    }

    var attacher: ZoomContext? = null
        private set

    val renderers = mutableListOf<ZoomRenderer>()

    init {
        attacher = ZoomContext(this)
        // The MATRIX scale type makes the view draw with the imageMatrix set in applyMatrix rather
        // than fitting the image itself.
        scaleType = ScaleType.MATRIX
        setOnTouchListener(attacher)
    }

    fun getImageWidth(): Float = attacher?.contentWidth ?: 0f

    fun getImageHeight(): Float = attacher?.contentHeight ?: 0f

    fun getScale(): Float = attacher?.scale ?: 1f

    /** The part of the image on screen, as fractions (0..1) of the image. */
    fun getVisibleRect(): RectF? {
        // Example: a 1080x1920 view showing the image at 0..2160 by 0..3840 gives fractions 0..0.5
        // by 0..0.5.
        val rect = getDisplayRect() ?: return null
        val visible = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // intersect shrinks visible to the overlap. The result is null when the image is entirely
        // off screen.
        if (!visible.intersect(rect)) return null
        return RectF(
            (visible.left - rect.left) / rect.width(), (visible.top - rect.top) / rect.height(),
            (visible.right - rect.left) / rect.width(), (visible.bottom - rect.top) / rect.height(),
        )
    }

    /** The image's rect on screen. */
    fun getDisplayRect(): RectF? = attacher?.contentRect

    fun setZoomEnabled(enabled: Boolean) {
        attacher?.zoomEnabled = enabled
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitContent()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitContent()
    }

    private fun fitContent() {
        val d = drawable ?: return
        // Waits until the view has a width and the drawable a real size. onSizeChanged calls this
        // again once layout gives the view its size.
        if (width > 0 && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            attacher?.setContentSize(d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        }
    }

    /** Shows the image fitted and centred, then zoomed by the attacher's display matrix. */
    internal fun applyMatrix() {
        val d = drawable
        val zoomContext = attacher
        if (d == null || zoomContext == null || d.intrinsicWidth <= 0) return
        // fit converts drawable pixels to content units. A drawable 2000 pixels wide with a
        // contentWidth of 1000 scales by 0.5 before the offset and the display matrix are applied.
        val fit = zoomContext.contentWidth / d.intrinsicWidth
        imageMatrix = Matrix().apply {
            setScale(fit, fit)
            postTranslate(zoomContext.offsetX, zoomContext.offsetY)
            postConcat(zoomContext.displayMatrix)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Sorts a copy on each frame, so renderers may be added or removed in any order between
        // draws.
        renderers.sortedBy { it.layer }.forEach { it.draw(this, canvas, attacher?.isZooming == true) }
    }
}
