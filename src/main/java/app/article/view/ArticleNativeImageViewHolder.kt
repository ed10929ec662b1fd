/*
 * Shows one inline article image with an optional caption. bindModel stores the image URL and
 * builds a Glide request. It sizes the ImageView and the request either to a fixed face-cropped
 * box or to the source aspect ratio capped at a maximum height. It then loads at once if the view
 * is already laid out, or else hands the request to a one-shot layout listener. A tap passes the
 * image view and stored URL to the model's click listener, and refreshModel only reapplies the
 * caption's display mode.
 */
package app.article.view

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import app.cache.ImageCaptions
import app.ui.models.DisplayModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evdarix.onereader.R
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import app.glide.FaceCropTransformation
import viewbinding.ArticleImageBinding

class ArticleNativeImageViewHolder(
    view: View
) : ArticleAdapter.ArticleViewHolder(view) {

    private val binding = ArticleImageBinding.bind(view)
    /**
     * Maximum image height in pixels, read from resources once per holder on first use.
     */
    private val maxImageHeight: Int by lazy {
        itemView.resources.getDimensionPixelOffset(R.dimen.or_article_image_height)
    }
    /**
     * URL of the last bound image, read by the click handler; empty until a bind with an image
     * model.
     */
    private var imageUrl: String = ""

    override fun onAttached() {
        super.onAttached()
        // cancels any pending load into the image view
        Glide.with(binding.articleImage).clear(binding.articleImage)
    }

    override fun bindModel(model: DisplayModel) = bindModel(model as ArticleItem)

    fun bindModel(model: ArticleItem) {
        // Only the class is checked here, not the item type; other models are logged and the
        // holder keeps its previous content and URL.
        if (model !is ArticleNativeImageModel) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        imageUrl = model.imageContent.getImageUrl()

        var requestBuilder = Glide.with(binding.articleImage)
            .load(imageUrl)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)

        // caption is optional
        val imageCaption = ImageCaptions.buildCaption(model.imageContent)
        // An empty caption hides the caption view; any other text is set before the view is shown.
        when {
            imageCaption.isEmpty() -> binding.imageCaption.hide()
            else -> {
                binding.imageCaption.text = imageCaption
                binding.imageCaption.show()
            }
        }

        binding.articleImage.setOnClickListener { handleImageClick(model, this, it) }

        // sizes the image view and the request
        if (model.isFaceCropEnabled && model.imageContent.width > 400) {
            // Face crop applies only when enabled and the source is wider than 400 pixels. Both
            // the request and the view get the holder's current width by the maximum height, so
            // the crop fills a fixed box.
            requestBuilder = requestBuilder
                .transform(FaceCropTransformation())
                .override(itemView.width, maxImageHeight)
            binding.articleImage.layoutParams.width = itemView.width
            binding.articleImage.layoutParams.height = maxImageHeight
        } else {
            // The height is the source height capped at maxImageHeight, and the width follows the
            // source ratio. For example, a 1600x800 image with a 600-pixel cap gives height 600,
            // ratio 2.0 and width 1200. Only the height is written to the layout params.
            val imageHeight =
                if (model.imageContent.height > maxImageHeight)
                    maxImageHeight
                else
                    model.imageContent.height
            binding.articleImage.layoutParams.height = imageHeight
            val ratioImage = model.imageContent.width.toFloat() / model.imageContent.height
            val imageWidth = (imageHeight * ratioImage).toInt()
            // dontTransform drops any transformation, including one Glide would otherwise choose
            // from the ImageView's scale type. override requests exactly the computed size.
            requestBuilder = requestBuilder
                .dontTransform()
                .override(imageWidth, imageHeight)
        }

        // A view that is laid out and has no pending layout request can take the load now;
        // otherwise the request waits for the next layout pass.
        if (ViewCompat.isLaidOut(binding.articleImage) &&
            !binding.articleImage.isLayoutRequested
        ) {
            requestBuilder.into(binding.articleImage)
        } else {
            binding.articleImage.addOnLayoutChangeListener(
                ImageLayoutChangeListener(requestBuilder, this)
            )
        }

        updateDisplayMode(model)
    }

    fun updateDisplayMode(model: ArticleItem) {
        // Accepts any ArticleItem, since displayMode is read from the base type without a cast.
        binding.imageCaption.setDisplayMode(model.displayMode)
    }

    override fun refreshModel(model: DisplayModel) = updateDisplayMode(model as ArticleItem)

    companion object {

        private const val TAG = "ArticleNativeImageViewHolder"

        // The URL is read from the holder at click time, so the listener gets the URL of the
        // latest bind.
        private fun handleImageClick(model: ArticleItem, holder: ArticleNativeImageViewHolder, view: View) {
            model.onClickListener?.invoke(holder.binding.articleImage, holder.imageUrl)
        }
    }

    // loads the image once the view has been laid out
    private class ImageLayoutChangeListener(
        val requestBuilder: RequestBuilder<Drawable>,
        val holder: ArticleNativeImageViewHolder
    ) : View.OnLayoutChangeListener {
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
            // Removing itself first means each listener starts its request only once, on the first
            // layout change after it was added.
            view.removeOnLayoutChangeListener(this)
            requestBuilder.into(holder.binding.articleImage)
        }
    }
}
