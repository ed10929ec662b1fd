/*
 * Binds one page in a list item. showPage builds a fresh UiThreadListener, keeps it in
 * uiCancellableTask and hands it with the page and image view to the inherited loadThumbnail,
 * relaying loader failures to the onFailure callback. cancel clears the listener from the latest
 * showPage, so it must follow at least one showPage call.
 */
package app.zalnolix

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import app.pdf.AssetsRepository
import app.pdf.UiThreadListener
import ui.scroll.PageClickListener
import viewbinding.PageItemBinding

class SinglePageViewHolder(
    view: View,
    assetsRepository: AssetsRepository,
    private val onFailure: (ReaderError) -> Unit
) : PageViewHolder(view, assetsRepository) {
    private val binding = PageItemBinding.bind(view)
    private lateinit var uiCancellableTask: UiThreadListener

    fun showPage(page: Page, isSelected: Boolean, pageClickListener: PageClickListener?) {
        // Each rebind replaces the previous listener, so cancel only reaches the task for the page
        // now shown.
        uiCancellableTask = UiThreadListener(object : BaseListener<Any?> {
            override fun onSuccessListener(result: Any?) {
                onBitmapLoaded(result as Bitmap)
            }

            override fun onFailure(readerError: ReaderError) {
                this@SinglePageViewHolder.onFailure(readerError)
            }

            fun onBitmapLoaded(bitmap: Bitmap) {

            }

        })
        loadThumbnail(binding.pageImage, page, pageClickListener, uiCancellableTask)
        updateSelection(isSelected)
        binding.pageIndicator.text = page.number.toString()
    }

    override fun cancel() {
        uiCancellableTask.clear()
    }

    /**
     * showPage calls this, and it can also be called alone to restyle the item without reloading
     * the thumbnail.
     */
    fun updateSelection(isSelected: Boolean) {
        val textColor = if (isSelected) {
            binding.selectedImage.show()
            R.color.or_flat_plan_selected_color
        } else {
            binding.selectedImage.hide()
            R.color.or_flat_plan_text_color
        }
        binding.pageIndicator.setTextColor(ContextCompat.getColor(itemView.context, textColor))
    }
}
