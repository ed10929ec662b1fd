/*
 * Binds a full-height article header row: a Glide-loaded hero image, the text header view, an
 * optional issue logo and a tap that toggles navigation. The adapter-facing bindModel and
 * refreshModel cast the generic DisplayModel to ArticleItem and delegate to typed overloads. The
 * typed bind does all view setup and then calls updateModel, which only re-checks the model type.
 */
package app.article.view

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.article.ArticleAdapter
import app.glide.FaceCropTransformation
import app.ui.models.DisplayModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.ViewTarget
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import viewbinding.ArticleHeaderHalfHeightBinding

class ArticleHeaderFullHeightViewHolder(view: View) : ArticleAdapter.ArticleViewHolder(view) {

    companion object {
        private const val TAG = "ArticleHeaderFullHeightViewHolder"
    }

    private val binding = ArticleHeaderHalfHeightBinding.bind(view)
    override fun bindModel(model: DisplayModel) {
        bindModel(model as ArticleAdapter.ArticleItem)
    }

    override fun refreshModel(model: DisplayModel) {
        updateModel(model as ArticleAdapter.ArticleItem)
    }


    fun bindModel(model: ArticleAdapter.ArticleItem) {
        // Rows other than an ArticleNativeHeaderModel of type FULL_HEIGHT_HEADER are logged and
        // left unbound rather than failing.
        if (model !is ArticleNativeHeaderModel || model.type != ArticleAdapter.ItemType.FULL_HEIGHT_HEADER) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        // A null imageContent gives a null load. HIGH priority favours this request, DATA keeps
        // the undecoded source on disk, and face-crop or center-crop is picked per model.
        Glide
            .with(itemView.context)
            .load(model.imageContent?.getImageUrl())
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(if (model.isFaceCropEnabled) FaceCropTransformation() else CenterCrop())
            .into(binding.primeImage)

        binding.articleHeaderWithoutImage.setModel(model)

        binding.root.setOnClickListener { onToggleClick(model, it) }

        var target: ViewTarget<ImageView, Drawable>? = null
        // The logo is shown only when issueLogo is non-null and hidden otherwise, so a reused view
        // does not keep a logo from an earlier model.
        if (model.issueLogo != null) {
            binding.logoImage.show()
            target = Glide
                .with(itemView.context)
                .load(model.issueLogo)
                .into(binding.logoImage)
        }
        if (target == null) {
            binding.logoImage.hide()
        }

        updateModel(model)
    }

    private fun onToggleClick(model: ArticleAdapter.ArticleItem, view: View) {
        // The clicked view is not passed on, and the listener always receives null.
        model.onToggleNavListener?.invoke(null)
    }

    fun updateModel(model: ArticleAdapter.ArticleItem) {
        if (model !is ArticleNativeHeaderModel || model.type != ArticleAdapter.ItemType.FULL_HEIGHT_HEADER) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
    }
}
