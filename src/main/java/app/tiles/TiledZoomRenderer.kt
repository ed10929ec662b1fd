/*
 * On each draw, picks a zoom level from the view's scale and computes the grid of tile rectangles
 * over the visible content. Tiles of another level or off screen are unloaded, and missing ones
 * are started through onTileLoading within the concurrency limit. Every held tile's drawable is
 * then painted through the display matrix. onTileLoaded invalidates the view, and the next draw
 * shows finished tiles and can start more.
 */
package app.tiles

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.evdarix.onereader.feature.zoom.view.ZoomView
import kotlin.math.floor
import kotlin.math.pow

/**
 * Draws a zoomed view's content in tiles rendered at the zoom level closest above the view's scale,
 * from [zoomStart] (scale 2^zoomStart) to [zoomEnd]; only the tiles of the visible area are loaded,
 * [getMaxConcurrentTiles] at a time.
 */
abstract class TiledZoomRenderer(
    private val zoomStart: Int,
    private val zoomEnd: Int,
    private val isDebug: Boolean,
) : ZoomView.ZoomRenderer {

    data class Config(val tileSize: Int, val bitmapConfig: Bitmap.Config)

    companion object {
        /**
         * One shared config of 256-pixel ARGB_8888 tiles, returned by both accessors.
         */
        private val config = Config(256, Bitmap.Config.ARGB_8888)

        fun defaultConfig(): Config = config

        fun getConfig(): Config = config
    }

    override val layer: Int = 1

    protected var zoomView: ZoomView? = null
        private set

    /**
     * Tiles held now, loading or loaded; only draw and clear change this list.
     */
    private val tiles = mutableListOf<Tile>()

    private val debugPaint by lazy { Paint().apply { color = Color.BLUE; style = Paint.Style.STROKE } }

    open fun getMaxConcurrentTiles(): Int = 1

    open fun attachZoomView(zoomView: ZoomView) {
        this.zoomView = zoomView
    }

    protected abstract fun onTileUnloaded(tile: Tile)

    protected abstract fun onTileLoading(tile: Tile)

    protected open fun createTile(zoom: Int, rect: RectF): Tile = Tile(zoom, rect.left, rect.top, rect.right, rect.bottom)

    /** Content size and position in the view's unscaled coordinates. */
    protected fun width(): Float = zoomView?.getImageWidth() ?: 0f
    protected fun height(): Float = zoomView?.getImageHeight() ?: 0f
    protected fun paddingLeft(): Float = zoomView?.attacher?.offsetX ?: 0f
    protected fun paddingTop(): Float = zoomView?.attacher?.offsetY ?: 0f
    protected fun offsetPageLeft(): Float = 0f
    protected fun offsetPageTop(): Float = 0f

    open fun pageWidth(): Float = width()

    /** Pixels of a tile bitmap per unscaled unit at [zoom]. */
    protected fun scaleForZoom(zoom: Int): Float = 2f.pow(zoom)

    fun onTileLoaded() {
        zoomView?.invalidate()
    }

    /** Unloads every tile. */
    fun clear() {
        tiles.forEach(::onTileUnloaded)
        tiles.clear()
    }

    private fun zoomForScale(scale: Float): Int? {
        // At or near scale 1 no level is chosen, so draw unloads every tile. Otherwise the first
        // level with 2^z ≥ scale wins: scale 3 gives 2 when zoomStart ≤ 2. Scales above 2^zoomEnd
        // use zoomEnd.
        if (scale <= 1.01f) return null
        return (zoomStart..zoomEnd).firstOrNull { scaleForZoom(it) >= scale } ?: zoomEnd
    }

    private fun visibleTiles(view: ZoomView, zoom: Int): List<RectF> {
        val content = RectF(paddingLeft(), paddingTop(), paddingLeft() + width(), paddingTop() + height())
        val visible = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
        // Inverting the display matrix maps the screen rectangle back into unscaled content
        // coordinates.
        Matrix().also { view.attacher?.displayMatrix?.invert(it) }.mapRect(visible)
        if (!visible.intersect(content)) return emptyList()
        // The tile side in unscaled units: at zoom 2, a 256-pixel tile covers 64 units.
        val size = getConfig().tileSize / scaleForZoom(zoom)
        val result = mutableListOf<RectF>()
        // The grid is anchored to the content's top-left corner, so the same rectangles recur from
        // frame to frame and draw can match them by value. Edge tiles may extend past the content.
        var row = floor((visible.top - content.top) / size)
        while (content.top + row * size < visible.bottom) {
            var column = floor((visible.left - content.left) / size)
            while (content.left + column * size < visible.right) {
                val left = content.left + column * size
                val top = content.top + row * size
                result += RectF(left, top, left + size, top + size)
                column++
            }
            row++
        }
        return result
    }

    override fun draw(view: ZoomView, canvas: Canvas, isZooming: Boolean) {
        val zoom = zoomForScale(view.getScale())
        // While zooming no tiles are wanted, so every held tile is unloaded until the gesture
        // ends.
        val wanted = if (zoom == null || isZooming) emptyList() else visibleTiles(view, zoom)
        tiles.filter { tile -> tile.zoom != zoom || wanted.none { it == tile.rect } }.forEach {
            onTileUnloaded(it)
            tiles.remove(it)
        }
        wanted.forEach { rect ->
            if (tiles.none { it.zoom == zoom && it.rect == rect } && tiles.count { it.isLoading } < getMaxConcurrentTiles()) {
                // zoom is non-null here, because wanted is empty whenever zoom is null.
                createTile(zoom!!, rect).also { tiles += it; onTileLoading(it) }
            }
        }
        // Without a display matrix nothing is painted, though new tiles may already have been
        // started.
        val matrix = view.attacher?.displayMatrix ?: return
        tiles.forEach { tile ->
            val bounds = RectF(tile.rect).also(matrix::mapRect)
            tile.drawable?.run {
                setBounds(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
                draw(canvas)
            }
            if (isDebug) canvas.drawRect(Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()), debugPaint)
        }
    }
}
