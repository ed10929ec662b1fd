package app.zalnolix

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.pdf.AssetsRepository
import app.zoom.overlay.BoxHighlightOverlay
import util.toRectF
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.runOnUiThread
import com.evdarix.onereader.utils.show
import reader.geometry.BoxModel
import viewbinding.PageImageBinding
import zoom.ZoomContext
import java.util.UUID

/**
 * View holder showing one page, or a pair of pages, together with their boxes.
 * @param view the viewHolder's view
 */
class ReaderPageViewHolder(
    view: View,
    private val onViewClickListener: () -> Unit,
    private val onEnrichmentClicked: (Box) -> Unit,
    private val onZoomChanged: (Float) -> Unit,
    private val onFailure: (ReaderError) -> Unit,
    private val boxesEnabled: Boolean,
    private val assetsRepository: AssetsRepository,
    private val longPressEnabled: Boolean,
) : RecyclerView.ViewHolder(view) {

    private val binding = PageImageBinding.bind(view)
    /**
     * Id of the latest bindPages call. Box results carrying an older id are dropped.
     */
    private var currentRequestId = ""

    private fun newRequestId(): String = UUID.randomUUID().toString()

    /**
     * Posts to the UI thread, so this can be called from any thread.
     */
    fun resetImage() {
        runOnUiThread {
            binding.pageImage.reset()
        }
    }

    fun finishPage() {
        binding.pageImage.setFinishing(true)
    }

    /**
     * Expects one page or a pair, and an empty list throws at first(). Only the first two pages go
     * to loadPages.
     */
    fun bindPages(pages: List<Page>) {
        // A new id on every bind, so a recycled holder ignores boxes still arriving for its
        // previous pages.
        currentRequestId = newRequestId()
        val requestId = currentRequestId
        setLoading(true)
        binding.pageImage.loadPages(
            assetsRepository,
            boxesEnabled,
            pages.first(),
            if (pages.size == 2) pages[1] else null,
            object : BaseListener<Unit> {
                override fun onSuccessListener(result: Unit) {
                    setLoading(false)
                }

                override fun onFailure(readerError: ReaderError) {
                    setLoading(false)
                    onFailure.invoke(readerError)
                }
            },
        )
        runOnUiThread {
            binding.pageImage.requestLayout()
        }
        // Boxes are fetched off the UI thread and applied on it. They are applied only if no newer
        // bind has started.
        runOnBGThread {
            fetchBoxes(pages, requestId) { boxes ->
                runOnUiThread {
                    if (isCurrentRequest(requestId)) {
                        binding.pageImage.setBoxes(boxes)
                        resetImage()
                    }
                }
            }
        }
        // Listeners attach on the first layout after this bind. The listener removes itself, so it
        // runs once per bind.
        binding.pageImage.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                view.removeOnLayoutChangeListener(this)
                attachListeners()
            }
        })
    }

    /**
     * A null bitmap leaves the current image in place.
     */
    fun showBitmap(bitmap: Bitmap?) {
        bitmap?.let { binding.pageImage.setImageBitmap(it) }
    }

    private fun setLoading(isLoading: Boolean) {
        runOnUiThread {
            if (isLoading) {
                binding.pageProgressBar.show()
            } else {
                binding.pageProgressBar.hide()
            }
        }
    }

    private fun isCurrentRequest(requestId: String): Boolean = (currentRequestId == requestId)

    /**
     * Requests boxes for each page and calls onFetched once, after every page has answered. If a
     * newer bind starts, the remaining requests are skipped. The counter then never reaches
     * pages.size, so onFetched is not called.
     */
    private fun fetchBoxes(
        pages: List<Page>,
        requestId: String,
        onFetched: (List<BoxModel>) -> Unit,
    ) {
        val boxesList = mutableListOf<BoxModel>()
        var pagesCounter = 0

        // Delivers the collected boxes once every page has answered, successfully or not
        fun callFetched() = (++pagesCounter).let {
            // Example with two pages: the first answer brings the counter to 1 and yields null.
            // The second brings it to 2 and delivers the list. A failed page still counts, so the
            // other pages' boxes are delivered without its own.
            if (it == pages.size) boxesList else null
        }?.also {
            onFetched(it)
        }

        pages.forEach { page ->
            if (!isCurrentRequest(requestId)) return
            assetsRepository.getBoxes(
                page.number,
                { boxes, pageNumber ->
                    boxesList.addAll(boxes.map { box ->
                        BoxModel(
                            box,
                            box.toRectF(),
                            pageNumber,
                            ContextCompat.getColor(
                                itemView.context,
                                com.evdarix.onereader.R.color.or_box_color,
                            ),
                        )
                    })
                    callFetched()
                },
                { t ->
                    Log.e(TAG, t.toString(), t)
                    callFetched()
                },
            )
        }
    }

    fun recycle() {
        binding.pageImage.recycle()
    }

    fun attachListeners() {
        binding.pageImage.setOnViewTapListener(object : ZoomContext.OnViewTapListener {
            override fun onViewTap(view: View?, x: Float, y: Float) {
                onViewClickListener.invoke()
            }
        })
        binding.pageImage.setOnEnrichmentClicked(onEnrichmentClicked)
        binding.pageImage.longPressEnabled = longPressEnabled
        binding.pageImage.setOnLongPressListener(object : ZoomContext.OnLongPressListener {
            override fun onLongPress(view: View, x: Float, y: Float) {
                // Looks up the box under the touch through the first BoxHighlightOverlay. With no
                // overlay or no box there, the result is null.
                val box = binding.pageImage.renderers.filterIsInstance<BoxHighlightOverlay>().firstOrNull()?.findBoxAt(binding.pageImage, x, y)
                // A long press opens only article boxes, and only while long press is enabled.
                if (binding.pageImage.longPressEnabled && box is ArticleBox) onEnrichmentClicked(box)
            }
        })
        binding.pageImage.transitionName = "oneReaderImageTransition"
        binding.pageImage.setOnScaleChangeListener(object : ZoomContext.OnScaleChangeListener {
            override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
                // Reads getScale() when the posted task runs, 1 ms later, rather than passing
                // scaleFactor on.
                binding.pageImage.postDelayed({
                    onZoomChanged(binding.pageImage.getScale())
                }, 1)
            }
        })
        // Zoom is turned on only once the listeners are attached. disableZoom turns it off again.
        binding.pageImage.setZoomEnabled(true)
    }

    fun disableZoom() {
        binding.pageImage.setZoomEnabled(false)
    }

    companion object {
        val TAG: String = ReaderPageViewHolder::class.java.simpleName
    }
}
