/*
 * Binds a half-width header item to its layout. bindModel accepts only an ArticleNativeHeaderModel
 * of type HALF_WIDTH_HEADER. It loads the header image through Glide, hands the model to the text
 * header view, wires a root click to the navigation toggle and shows or hides the HTML caption.
 * Both bind and refresh end in updateDisplayMode, so refreshModel reapplies only the display mode
 * without touching the image or caption.
 */
package app.article.view

import android.util.Log
import android.view.View
import androidx.core.text.HtmlCompat
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import app.ui.models.DisplayModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import app.glide.FaceCropTransformation
import viewbinding.ArticleCaptionBinding

class ArticleNativeHeaderHalfWidthViewHolder(
    view: View,
) : ArticleAdapter.ArticleViewHolder(view) {

    private val binding = ArticleCaptionBinding.bind(view)

    /**
     * The cast throws for a DisplayModel that is not an ArticleItem; the check inside bindModel
     * only filters among ArticleItems.
     */
    override fun bindModel(model: DisplayModel) = bindModel(model as ArticleItem)

    fun bindModel(model: ArticleItem) {
        // A header model of another type is rejected too, and since nothing is cleared on this
        // return the holder keeps what it showed before.
        if (model !is ArticleNativeHeaderModel ||
            model.type != ArticleAdapter.ItemType.HALF_WIDTH_HEADER
        ) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        // bind header
        Glide.with(itemView.context)
            .load(model.imageContent?.getImageUrl())
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(if (model.isFaceCropEnabled) FaceCropTransformation() else CenterCrop())
            .into(binding.primeImage)
        binding.articleHeaderWithoutImage.setModel(model)
        // The listener is replaced on every bind, so a click always acts on the model bound last.
        binding.root.setOnClickListener { handleNavToggleClick(model, it) }

        // header caption
        val caption = model.imageContent?.caption

        // Only a null caption, including a null imageContent, hides the view; a blank caption is
        // still shown, as empty text after trim.
        if (caption != null) {
            binding.captionText.show()
            binding.captionText.text =
                HtmlCompat.fromHtml(caption.trim(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            binding.captionText.hide()
        }

        // update display mode
        updateDisplayMode(model)
    }

    /**
     * Same check as bindModel but without logging; a mismatched item leaves the current display
     * mode as it is.
     */
    fun updateDisplayMode(model: ArticleItem) {
        if (model !is ArticleNativeHeaderModel ||
            model.type != ArticleAdapter.ItemType.HALF_WIDTH_HEADER
        ) {
            return
        }

        binding.articleHeaderWithoutImage.applyDisplayMode(model.displayMode)
    }

    /**
     * The image, caption and click listener from the last bind stay unchanged.
     */
    override fun refreshModel(model: DisplayModel) = updateDisplayMode(model as ArticleItem)

    companion object {

        private const val TAG = "ArticleNativeHeaderHalfWidthViewHolder"

        // Invokes the model's toggle listener, if set, with null; with no listener the click does
        // nothing.
        private fun handleNavToggleClick(model: ArticleItem, view: View) {
            model.onToggleNavListener?.invoke(null)
        }
    }
}
