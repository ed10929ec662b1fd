/*
 * Shows one page or a two-page spread in the zoom view. loadPages clears the old content, adds a
 * margin background and a tile renderer for zoomed detail, then asks the AssetsRepository for each
 * page's LD image. Once every requested image has arrived, the view shows it, joining two pages
 * into one spread at the left page's height, and tells the listener. setBoxes layers a box overlay
 * on top, and recycle clears the tasks and renderers. The remaining setters hand listeners to the
 * zoom context.
 */
package com.evdarix.onereader.feature.zoom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.pdf.AssetsRepository
import app.pdf.UiThreadListener
import app.tiles.PdfTiledZoomRenderer
import app.zoom.overlay.BoxHighlightOverlay
import app.zoom.overlay.MarginBackgroundOverlay
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.zoom.view.ZoomView
import com.evdarix.onereader.repository.BaseListener
import reader.geometry.BoxModel
import zoom.ZoomContext

/** A zoomable page, or spread of two pages: their LD images side by side, HD tiles when zoomed, and their boxes. */
class PdfZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ZoomView(context, attrs, defStyle) {

    var firstPage: Page? = null
        private set
    var secondPage: Page? = null
        private set
    var assetsRepository: AssetsRepository? = null
        private set
    var longPressEnabled = false
    /**
     * While true, arriving images are still stored in their slots, but the view shows nothing and
     * skips the success callback.
     */
    private var finishing = false
    private var boxesHighlighted = false
    private var tileRenderer: PdfTiledZoomRenderer? = null
    private val imageTasks = mutableListOf<UiThreadListener>()

    fun hasSecondPage(): Boolean = secondPage != null

    fun loadPages(repository: AssetsRepository, boxesEnabled: Boolean, first: Page, second: Page?, listener: BaseListener<Unit>) {
        recycle()
        // A reused view may have been marked finishing, so each load starts unmarked.
        finishing = false
        assetsRepository = repository
        firstPage = first
        secondPage = second
        boxesHighlighted = boxesEnabled
        renderers += MarginBackgroundOverlay(ContextCompat.getColor(context, R.color.or_background_color))
        // Tiling errors are reported through the same listener's onFailure as image errors.
        tileRenderer = PdfTiledZoomRenderer(1, 3, repository.isDebugBoxes(), repository, listener::onFailure).also {
            it.attachZoomView(this)
            renderers += it
        }
        val pages = listOfNotNull(first, second)
        // One slot per page. Each slot stays null until its image arrives, whatever order the
        // callbacks come in.
        val images = arrayOfNulls<Bitmap>(pages.size)
        pages.forEachIndexed { index, page ->
            val task = UiThreadListener(object : BaseListener<Any?> {
                override fun onSuccessListener(result: Any?) {
                    images[index] = result as Bitmap
                    // With two pages, whichever image arrives first returns here; the display
                    // happens only once both slots are filled.
                    if (finishing || images.any { it == null }) return
                    // A single page is shown as it is; two pages are first joined by spread.
                    setImageBitmap(if (images.size == 1) images[0] else spread(images[0]!!, images[1]!!))
                    listener.onSuccessListener(Unit)
                }

                // A failure on either page goes straight to the listener, even if the other page
                // loaded.
                override fun onFailure(readerError: ReaderError) = listener.onFailure(readerError)
            })
            imageTasks += task
            repository.loadLdUri(context, page.number, null, task)
        }
    }

    /** Both pages at the same height, side by side. */
    private fun spread(left: Bitmap, right: Bitmap): Bitmap {
        // Scales the right page to the left page's height and keeps its aspect. A 600x1200 right
        // page next to a left page 1000 high gets 600*1000/1200 = 500 wide. Multiplying before
        // dividing avoids early integer truncation.
        val rightWidth = right.width * left.height / right.height
        return Bitmap.createBitmap(left.width + rightWidth, left.height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply {
                // White shows through any transparent pixels of either page.
                drawColor(Color.WHITE)
                drawBitmap(left, 0f, 0f, null)
                drawBitmap(Bitmap.createScaledBitmap(right, rightWidth, left.height, true), left.width.toFloat(), 0f, null)
            }
        }
    }

    fun setBoxes(boxes: List<BoxModel>) {
        // Any earlier box overlay is removed first, so at most one is layered.
        renderers.removeAll { it is BoxHighlightOverlay }
        // boxesHighlighted comes from the last loadPages call. Call setBoxes after loadPages,
        // because loadPages runs recycle, which removes this overlay again.
        renderers += BoxHighlightOverlay(boxes, secondPage, assetsRepository?.isDebugBoxes() == true, boxesHighlighted, 0f)
        invalidate()
    }

    fun reset() {
        attacher?.reset()
    }

    fun setFinishing(finishing: Boolean) {
        this.finishing = finishing
    }

    /**
     * Also runs at the start of every loadPages call.
     */
    fun recycle() {
        imageTasks.forEach(UiThreadListener::clear)
        imageTasks.clear()
        tileRenderer?.clear()
        tileRenderer = null
        renderers.clear()
        // Leaves the view empty; fitContent then returns at once because there is no drawable.
        setImageDrawable(null)
    }

    /**
     * This and the following setters do nothing while the zoom context is null.
     */
    fun setOnViewTapListener(listener: ZoomContext.OnViewTapListener?) {
        attacher?.viewTapListener = listener
    }

    fun setOnLongPressListener(listener: ZoomContext.OnLongPressListener?) {
        attacher?.longPressListener = listener
    }

    fun setOnEnrichmentClicked(handler: (Box) -> Unit) {
        attacher?.boxClickHandler = handler
    }

    fun setOnScaleChangeListener(listener: ZoomContext.OnScaleChangeListener?) {
        attacher?.scaleChangeListener = listener
    }
}
