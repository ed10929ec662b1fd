/*
 * Binds a native article text row to a drop-cap text view. The typed bind sets the content, then
 * updateModel applies the model's typography, tap handler and display mode, and refreshModel
 * reruns only that second step.
 */
package app.article.view

import android.util.Log
import android.view.View
import app.article.ArticleAdapter
import app.ui.models.DisplayModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import viewbinding.ArticleNativeDropCapBinding

class ArticleNativeTextViewHolder(view: View) : ArticleAdapter.ArticleViewHolder(view) {

    companion object {
        private const val TAG = "ArticleNativeTextViewHolder"
    }

    private val binding = ArticleNativeDropCapBinding.bind(view)

    override fun bindModel(model: DisplayModel) {
        bindModel(model as ArticleAdapter.ArticleItem)
    }
    override fun refreshModel(model: DisplayModel) {
        updateModel(model as ArticleAdapter.ArticleItem)
    }

    fun bindModel(model: ArticleAdapter.ArticleItem) {
        if (model !is ArticleNativeTextModel) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        binding.dropCapText.setText(model.content)

        updateModel(model)
    }

    /**
     * Adapts the nav toggle to the text view's click callback, and the listener always receives
     * null.
     */
    private fun onToggleClick(onToggleNavListener: (reset: Boolean?) -> Unit, view: View) {
        onToggleNavListener.invoke(null)
    }

    fun updateModel(model: ArticleAdapter.ArticleItem) {
        if (model !is ArticleNativeTextModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        // Line spacing, text size and the click listener are set only when the model supplies
        // them, so a null value skips that setter. The display mode is applied on every update.
        binding.dropCapText.apply {
            model.lineSpacingMultiplier?.let { setLineSpacingMultiplier(it) }
            model.textSizeMultiplier?.let { setTextSizeMultiplier(it) }
            model.onToggleNavListener?.let { listener ->
                setTextClickListener { view ->
                    onToggleClick(listener, view)
                }
            }
            applyDisplayMode(model.displayMode)
        }
    }
}
