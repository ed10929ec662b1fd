/*
 * Base RecyclerView holder that shows a page thumbnail. loadThumbnail sizes the image view to the
 * page ratio, shows a placeholder, tags the view with the caller's task, then asks the assets
 * repository on a background thread for the thumbnail. Results pass through a UiThreadListener
 * wrapping ThumbnailListener, which draws the bitmap only while the view still carries that task,
 * then forwards success or failure to the caller's task. Subclasses supply cancel.
 */
package app.zalnolix

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.getSize
import app.pdf.AssetsRepository
import app.pdf.UiThreadListener
import ui.scroll.PageClickListener

abstract class PageViewHolder(
    view: View,
    private val assetsRepository: AssetsRepository
) : RecyclerView.ViewHolder(view) {

    // Set once a thumbnail load has been started for this holder
    var thumbnailLoaded = false

    class ThumbnailListener(
        private val imageView: ImageView,
        private val uiCancellableTask: UiThreadListener
    ) : BaseListener<Any?> {
        override fun onSuccessListener(result: Any?) {
            onBitmapLoaded(result as Bitmap)
        }

        fun onBitmapLoaded(bitmap: Bitmap) {
            // A recycled holder may be retagged by a later loadThumbnail call, so this identity
            // check stops a late bitmap from an earlier page being drawn over the newer one; the
            // caller's task is notified either way.
            if (imageView.tag === uiCancellableTask) {
                imageView.setImageBitmap(bitmap)
            }
            uiCancellableTask.onSuccessListener(bitmap)
        }

        override fun onFailure(readerError: ReaderError) {
            uiCancellableTask.onFailure(readerError)
        }
    }

    fun loadThumbnail(
        pageImageView: ImageView,
        page: Page,
        listener: PageClickListener?,
        uiCancellableTask: UiThreadListener
    ) {
        val layoutParams = pageImageView.layoutParams as ConstraintLayout.LayoutParams
        // For example, a ratio of 0.75 gives "0.75", so ConstraintLayout sizes the view before any
        // bitmap arrives.
        layoutParams.dimensionRatio = page.ratio.toString()
        pageImageView.layoutParams = layoutParams
        pageImageView.setImageResource(R.drawable.or_zalnolix_holder)
        // The tag must be set before the load starts so that ThumbnailListener's check can match
        // it.
        pageImageView.tag = uiCancellableTask

        val pageTask = UiThreadListener(ThumbnailListener(pageImageView, uiCancellableTask))
        runOnBGThread {
            try {
                assetsRepository.loadThumbnailUri(
                    itemView.context,
                    page.number,
                    pageImageView.getSize(),
                    pageTask
                )
            } catch (error: Throwable) {
                val message = "Flat plan thumbnail could not be loaded"
                // A ReaderError is passed on unchanged; any other error is wrapped, so the failure
                // always reaches the task as a ReaderError.
                val exception = when (error) {
                    is ReaderError -> error
                    else -> ReaderError.IssueError.PageThumbnailRenderError(message, error)
                }
                pageTask.onFailure(exception)
            }
        }

        pageImageView.setOnClickListener { onPageClick(listener, page, it) }
        // This is set once the load is scheduled, not when it finishes.
        thumbnailLoaded = true
    }

    private fun onPageClick(listener: PageClickListener?, page: Page, view: View) {
        listener?.onPageClick(page)
    }

    abstract fun cancel()
}
