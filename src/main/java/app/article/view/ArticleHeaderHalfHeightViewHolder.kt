/*
 * Binds a half-height article header row: it sizes the hero image to at least half the screen
 * height, loads it through Glide, fills the text header view and wires a tap that toggles
 * navigation. The generic bindModel and refreshModel cast to ArticleItem and delegate to typed
 * overloads. The typed bind finishes by calling updateModel, which only re-checks the model type.
 */
package app.article.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.ArticleAdapter
import app.glide.FaceCropTransformation
import app.ui.models.DisplayModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import viewbinding.ArticleHeaderWithoutImageBinding

class ArticleHeaderHalfHeightViewHolder(view: View) : ArticleAdapter.ArticleViewHolder(view) {

    companion object {
        private const val TAG = "ArticleHeaderHalfHeightViewHolder"
    }

    private val binding = ArticleHeaderWithoutImageBinding.bind(view)
    override fun bindModel(model: DisplayModel) {
        bindModel(model as ArticleAdapter.ArticleItem)
    }

    override fun refreshModel(model: DisplayModel) {
        updateModel(model as ArticleAdapter.ArticleItem)
    }


    fun bindModel(model: ArticleAdapter.ArticleItem) {
        // Only an ArticleNativeHeaderModel of type HALF_HEIGHT_HEADER is bound, and anything else
        // is logged and ignored.
        if (model !is ArticleNativeHeaderModel || model.type !=ArticleAdapter.ItemType.HALF_HEIGHT_HEADER) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }
        val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Half the default display height in pixels. For example, a display 1920 px tall gives
        // 960f, which is truncated to 960 and used as the image's minimum height under
        // match-constraint sizing.
        val size = windowManager.defaultDisplay.height/2f
        val layoutParams = binding.primeImage.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.matchConstraintMinHeight = size.toInt()
        // This is the same load as the full-height header: high priority, undecoded source cached
        // on disk, and face-crop or center-crop per model.
        Glide
                .with(itemView.context)
                .load(model.imageContent?.getImageUrl())
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(if (model.isFaceCropEnabled) FaceCropTransformation() else CenterCrop())
                .into(binding.primeImage)

        binding.articleHeaderWithoutImage.setModel(model)

        binding.root.setOnClickListener { onToggleClick(model, it) }

        updateModel(model)
    }

    private fun onToggleClick(model: ArticleAdapter.ArticleItem, view: View) {
        model.onToggleNavListener?.invoke(null)
    }

    fun updateModel(model: ArticleAdapter.ArticleItem) {
        if (model !is ArticleNativeHeaderModel || model.type != ArticleAdapter.ItemType.HALF_HEIGHT_HEADER) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
    }
}
