/*
 * Renders one PDF page, or two pages side by side, as zoomable bitmap tiles on top of
 * TiledZoomRenderer. When the base class asks for a tile, loadTile marks it loading and queueTile
 * hands it to a BitmapCache shared by all instances. That queue's callback runs renderTileBitmap,
 * which works out the page region in bitmap pixels, takes a bitmap from the pool and asks
 * EncryptedPdfRenderer to draw into it. PageRenderListener then stores the result as the tile's
 * drawable. Unloading cancels queued work and returns the bitmap to the pool. attachZoomView must
 * run before any tile renders, because the renderer and the page layout both read the attached
 * view.
 */
package app.tiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import cache.BitmapCache
import pool.BitmapPool
import app.pdf.AssetsRepository
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.PdfZoomView
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.runOnUiThread
import kotlin.math.roundToInt
import pdf.render.EncryptedPdfRenderer

/**
 * assetsRepository is only read by the lazy renderer below; when it is null no renderer is built,
 * and every load ends without a drawable.
 */
open class PdfTiledZoomRenderer(
    zoomStart: Int,
    zoomEnd: Int,
    isDebug: Boolean,
    assetsRepository: AssetsRepository?,
    private val onErrorListener: (ReaderError) -> Unit
) : TiledZoomRenderer(zoomStart, zoomEnd, isDebug) {

    companion object {
        private val TAG = "PdfTiledZoomRenderer"

        /**
         * Returns the one BitmapCache shared by every renderer instance, creating it on first
         * call.
         */
        @Synchronized
        private fun getCacheManager(): BitmapCache = cacheManager.value

        fun getBitmapPool(context: Context): BitmapPool = BitmapPool.of(context, defaultConfig())

        /**
         * Drops the shared cache's work and every pooled bitmap for the context, so it affects all
         * renderer instances at once.
         */
        fun clearCaches(context: Context) {
            getCacheManager().clear()
            getBitmapPool(context).clear()
        }

        private val cacheManager: Lazy<BitmapCache> = lazy { BitmapCache() }
    }

    override fun getMaxConcurrentTiles(): Int = maxRenderingTasks

    /**
     * Nothing in this class changes this, so at most 3 tiles are reported as rendering at once.
     */
    private var maxRenderingTasks: Int = 3

    private var mPdfZoomView: PdfZoomView? = null
    /**
     * A lazy keeps its first result even when that is null, so reading it before attachZoomView
     * leaves this instance without a renderer for good.
     */
    private val renderer: Lazy<EncryptedPdfRenderer?> = lazy {
        val view = mPdfZoomView ?: return@lazy null
        assetsRepository?.run { EncryptedPdfRenderer(view.context, this) }
    }

    override fun attachZoomView(zoomView: ZoomView) {
        if (zoomView !is PdfZoomView) {
            throw IllegalStateException("PdfTiledZoomRenderer should only be used with PdfZoomView.")
        }
        // Stored before calling super so that base-class code reached from there can already find
        // the PDF view.
        this.mPdfZoomView = zoomView
        super.attachZoomView(zoomView)
    }

    override fun onTileUnloaded(tile: Tile) = unloadTile(tile as PageTile)

    override fun onTileLoading(tile: Tile) = loadTile(tile as PageTile)

    override fun createTile(zoom: Int, rect: RectF): PageTile {
        val tile = Tile(zoom, rect.left, rect.top, rect.right, rect.bottom)
        val page = getPageForTile(tile)
        // Falls back to page number 0 when no view is attached or it has no first page.
        return PageTile(tile, page?.number ?: 0)
    }

    /**
     * In two-page mode the shorter page is scaled to the taller page's height, and the pair is
     * then fitted into the view. A tile whose horizontal centre lies past the first page's right
     * edge belongs to the second page. Example: page 1 is 100x200 and page 2 is 100x100, so page2w
     * becomes 200. In a 600x400 view the fit is min(600/300, 400/200)=2, giving page1w=200. Tiles
     * centred beyond 200+paddingLeft() render page 2.
     */
    protected fun getPageForTile(tile: Tile): Page? {
        val pdfZoomView = mPdfZoomView ?: return null
        var page = pdfZoomView.firstPage
        if (pdfZoomView.hasSecondPage()) {
            var page1w = pdfZoomView.firstPage!!.width
            var page1h = pdfZoomView.firstPage!!.height
            val page2 = pdfZoomView.secondPage
            var page2w = pdfZoomView.secondPage!!.width
            var page2h = pdfZoomView.secondPage!!.height
            if (page1h < page2h) {
                val ratio = (page2h / page1h)
                page1w *= ratio
                page1h *= ratio
            } else if (page1h > page2h) {
                val ratio = (page1h / page2h)
                page2w *= ratio
            }
            page1w *= minOf(width() / (page2w + page1w), height() / page1h)
            if ((tile.rect.left + tile.rect.right) * 0.5f > page1w + paddingLeft()) page = page2
        }
        return page
    }

    protected open fun unloadTile(tile: PageTile) {
        Log.v(TAG, "unloadTileDrawable #${tile.getPageNumber()}; ${tile.rect}")
        // Cancel any pending rendering of this tile before releasing its bitmap.
        try {
            // A failed cancel is only logged, so the bitmap below is still returned to the pool.
            getCacheManager().cancel(tile)
        } catch (t: Throwable) {
            Log.e(TAG, "Failed cancelling rendering for $tile", t)
        }
        val bitmapDrawable = tile.drawable
        if (bitmapDrawable != null) {
            val currentBitmap = (bitmapDrawable as BitmapDrawable).bitmap
            tile.drawable = null
            getBitmapPool(mPdfZoomView!!.context).release(currentBitmap)
        }
        tile.isLoading = false
    }

    protected open fun loadTile(tile: PageTile) {
        // Repeat requests for a tile that is already loading are ignored until it finishes or is
        // unloaded.
        if (tile.isLoading) return
        tile.isLoading = true
        Log.v(TAG, "loadTileDrawable #${tile.getPageNumber()}; ${tile.rect}")
        queueTile(tile)
    }

    private fun queueTile(tile: PageTile) {
        getCacheManager().queue(tile) { isCancelled, onFinished ->
            val isTileCancelled = { !tile.isLoading && isCancelled() }
            // Each finished job clears the whole bitmap pool before telling the cache it is done.
            val onTileFinished = {
                mPdfZoomView?.context?.run { getBitmapPool(this).clear() }
                onFinished.invoke()
            }
            when {
                isTileCancelled() -> onTileFinished()
                else -> renderTileBitmap(tile, isTileCancelled, onTileFinished)
            }
        }
    }

    protected fun renderTileBitmap(
        tile: PageTile,
        isCancelled: () -> Boolean,
        onFinish: () -> Unit
    ) {
        // The four values passed to renderPage are width=offsetX*scale,
        // height=(height()+offsetPageTop())*scale, offX=offsetY*scale and
        // offY=(rect.top-paddingTop())*scale. Example for a single page: width() 1000,
        // offsetPageLeft() 0 and scale 2 give width 2000; rect.left 300 with paddingLeft() 50
        // gives offX 500.
        val zoom = mPdfZoomView ?: return
        val page = getPageForTile(tile)
        val scale = scaleForZoom(tile.zoom)

        val offsetX: Float
        val offsetY: Float

        // For the second page, offsetY is measured from that page's left edge by subtracting the
        // first page's displayed width. offsetX is the view width left over after the other page.
        if (zoom.hasSecondPage()) {
            val page1w = zoom.firstPage!!.width
            val page1h = zoom.firstPage!!.height
            var page1ratio = 1f
            val page2w = zoom.secondPage!!.width
            val page2h = zoom.secondPage!!.height
            var page2ratio = 1f
            var pageImageWidth: Float
            var pageImageHeight: Float
            if (page1h < page2h) {
                page1ratio = page2h / page1h
                page2ratio = 1f
                pageImageWidth = page1w * page1ratio
                pageImageHeight = page1h * page1ratio
            } else if (page1h > page2h) {
                page1ratio = 1f
                page2ratio = page1h / page2h
                pageImageWidth = page1w
                pageImageHeight = page1h
            } else {
                pageImageWidth = page1w * 1
                pageImageHeight = page1h * 1
            }
            val scale = minOf(width() / (pageImageWidth + page2w * page2ratio), height() / pageImageHeight)
            pageImageWidth *= scale
            val page2ScaleWidth = page2w * page2ratio * scale
            if (page != zoom.firstPage) {
                offsetX = width() - pageImageWidth + offsetPageLeft()
                offsetY = tile.rect.left - paddingLeft() - pageImageWidth
            } else {
                offsetX = width() - page2ScaleWidth + offsetPageLeft()
                offsetY = tile.rect.left - paddingLeft()
            }
        } else {
            offsetX = width() + offsetPageLeft()
            offsetY = tile.rect.left - paddingLeft()
        }

        val width = (offsetX * scale).roundToInt()
        val height = ((height() + offsetPageTop()) * scale).roundToInt()
        val offX = (offsetY * scale).roundToInt()
        val offY = ((tile.rect.top - paddingTop()) * scale).roundToInt()
        // If no bitmap can be acquired, the cache and pool are cleared and the render is retried
        // after 1000 ms through the view's handler. onFinish is passed on to the retry, so the
        // cache job stays open until then.
        val bitmap: Bitmap = try {
            getBitmapPool(zoom.context).acquire()
        } catch (t: Throwable) {
            runOnBGThread {
                getCacheManager().clear()
                getBitmapPool(mPdfZoomView!!.context).clear()
                System.gc()
                mPdfZoomView!!.postDelayed({ renderTileBitmap(tile, isCancelled, onFinish) }, 1000)
            }
            return
        }
        val pdfRenderer = getPdfRenderer()
        // Without a page or a renderer, the bitmap goes back to the pool and onFinish still runs,
        // so the queue moves on.
        if (page == null || pdfRenderer == null) {
            getBitmapPool(zoom.context).release(bitmap)
            tile.isLoading = false
            onFinish()
            return
        }
        val pageListener = PageRenderListener(tile, this, onFinish)
        pdfRenderer.renderPage(page, width, height, offX, offY, bitmap, isCancelled, pageListener)
    }

    private fun getPdfRenderer(): EncryptedPdfRenderer? = renderer.value

    // In two-page mode, the displayed width of the first page.
    override fun pageWidth(): Float {
        val pdfZoomView = mPdfZoomView
        if (pdfZoomView != null && pdfZoomView.hasSecondPage()) {
            var page1w = pdfZoomView.firstPage!!.width
            var page1h = pdfZoomView.firstPage!!.height
            var page2w = pdfZoomView.secondPage!!.width
            val page2h = pdfZoomView.secondPage!!.height
            if (page1h < page2h) {
                val ratio = (page2h / page1h)
                page1w *= ratio
                page1h *= ratio
            } else if (page1h > page2h) {
                val ratio = (page1h / page2h)
                page2w *= ratio
            }
            // Uses the same height matching and fit as getPageForTile; with a single page the base
            // width applies.
            return page1w * minOf(width() / (page2w + page1w), height() / page1h)
        }
        return super.pageWidth()
    }

    /**
     * Copies every field of the given tile. Equality and hash also depend on the page number, so
     * equal rectangles on different pages are different tiles.
     */
    class PageTile(tile: Tile, private val pageNumber: Int) : Tile(tile.zoom, tile.left, tile.top, tile.right, tile.bottom, tile.loaded, tile.isLoading, tile.drawable) {
        fun getPageNumber(): Int = pageNumber

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PageTile) return false
            if (pageNumber != other.pageNumber) return false
            return super.equals(other)
        }

        override fun hashCode(): Int = pageNumber + super.hashCode()

        override fun toString(): String = "p:${pageNumber}/${super.toString()}"
    }

    /**
     * On success, the rendered bitmap becomes the tile's drawable and the base class is told on
     * the UI thread before the job finishes. On failure, the job finishes first and a wrapped
     * page-render error is then reported on the UI thread.
     */
    private class PageRenderListener(private val tile: PageTile, private val renderer: PdfTiledZoomRenderer, private val finished: () -> Unit) : BaseListener<Bitmap> {
        override fun onSuccessListener(result: Bitmap) {
            tile.drawable = BitmapDrawable(renderer.mPdfZoomView!!.resources, result)
            tile.isLoading = false
            runOnUiThread { renderer.onTileLoaded() }
            Log.v(TAG, "Success while rendering PDF #${tile.getPageNumber()}; $tile")
            finished()
        }

        override fun onFailure(readerError: ReaderError) {
            tile.isLoading = false
            finished()
            Log.v(TAG, "Error while rendering PDF #${tile.getPageNumber()}; $tile", readerError)
            runOnUiThread {
                renderer.onErrorListener(ReaderError.IssueError.PagePDFRenderError("Cell PDF rendering failed", readerError))
            }
        }
    }
}
