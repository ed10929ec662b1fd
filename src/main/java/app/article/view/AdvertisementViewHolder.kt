/*
 * Binds an advertisement model to an image view inflated into the advert container. Glide loads
 * the model's image at the model's width and height, and the request is cleared when the holder is
 * recycled.
 */
package app.article.view

import android.view.LayoutInflater
import android.view.View
import app.article.ArticlePageAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.bumptech.glide.Glide
import com.evdarix.onereader.feature.article.model.ArticlesPageAdvertisementModel
import viewbinding.AdvertContainerBinding
import viewbinding.ZoomableImageViewBinding

/** A full-page advert: its image, zoomable, in the advert container. */
class AdvertisementViewHolder(view: View) : ArticleViewHolder(view) {

    private val binding = AdvertContainerBinding.bind(view)
    /**
     * Inflated once per holder and attached at once (the true flag), so every bind reuses the same
     * image view.
     */
    private val imageBinding = ZoomableImageViewBinding.inflate(LayoutInflater.from(view.context), binding.advertImageContainer, true)

    override fun bindModel(model: DisplayModel) {
        if (model !is ArticlesPageAdvertisementModel) return
        Glide.with(imageBinding.imageView).load(model.image).override(model.width, model.height).into(imageBinding.imageView)
    }

    /**
     * Clearing the request on recycle stops a pending load from landing in a holder that now shows
     * another page.
     */
    override fun onRecycled() = Glide.with(imageBinding.imageView).clear(imageBinding.imageView)
}
