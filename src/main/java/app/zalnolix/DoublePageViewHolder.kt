/*
 * Binds a two-page spread in a list item. showPages builds one UiThreadListener, stores it in both
 * task fields, and passes it with each page and its image view to the inherited loadThumbnail.
 * Loader failures go to the onFailure callback given at construction. updateSelection toggles the
 * selected marker and the indicator colour. cancel clears the stored tasks, so showPages must run
 * before cancel or the lateinit fields throw.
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
import viewbinding.PageSpreadBinding

class DoublePageViewHolder(
    view: View,
    assetsRepository: AssetsRepository,
    private val onFailure: (ReaderError) -> Unit
) : PageViewHolder(view, assetsRepository) {

    /**
     * The binding is created once per holder and reused each time the holder is rebound to a new
     * spread.
     */
    private val binding = PageSpreadBinding.bind(view)
    private lateinit var firstPageUICancellableTask: UiThreadListener
    private lateinit var secondPageUICancellableTask: UiThreadListener

    fun showPages(
        leftPage: Page,
        rightPage: Page,
        isSelected: Boolean,
        pageClickListener: PageClickListener?
    ) {
        // Both pages share one task that only forwards failures
        val uiTaskListener = UiThreadListener(object : BaseListener<Any?> {
            override fun onSuccessListener(result: Any?) {
                // The result is cast to Bitmap, so a success value of any other type throws
                // ClassCastException here.
                onBitmapLoaded(result as Bitmap)
            }

            override fun onFailure(readerError: ReaderError) {
                this@DoublePageViewHolder.onFailure(readerError)
            }

            fun onBitmapLoaded(bitmap: Bitmap) {
            }

        })
        firstPageUICancellableTask = uiTaskListener
        secondPageUICancellableTask = uiTaskListener

        loadThumbnail(binding.leftPageImage, leftPage, pageClickListener, firstPageUICancellableTask)
        loadThumbnail(binding.rightPageImage, rightPage, pageClickListener, secondPageUICancellableTask)
        updateSelection(isSelected)
        // Shows the spread's page range, e.g. pages 4 and 5 give "4-5".
        binding.pageIndicator.text = "${leftPage.number}-${rightPage.number}"
    }

    override fun cancel() {
        firstPageUICancellableTask.clear()
        secondPageUICancellableTask.clear()
    }

    fun updateSelection(isSelected: Boolean) {
        val context = itemView.context
        val textColor = if (isSelected) {
            binding.selectedImage.show()
            R.color.or_flat_plan_selected_color
        } else {
            binding.selectedImage.hide()
            R.color.or_flat_plan_text_color
        }
        // ContextCompat.getColor resolves the chosen colour resource against the item's context
        // into a colour int.
        binding.pageIndicator.setTextColor(ContextCompat.getColor(context, textColor))
    }
}
