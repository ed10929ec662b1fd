/*
 * Shows a native article page as a vertical list. bindModel wires each content item's toggle and
 * click listeners to the page model and submits the items to the list adapter. refreshModel pushes
 * the page's display mode and text size and line spacing multipliers into every item, then asks
 * each item to redraw through its alertModelUpdated callback.
 */
package app.article.view

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.ArticleAdapter
import app.article.ArticlePageAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import viewbinding.RecyclerViewBinding

/** The page of a native article: its blocks in a vertical list, with the page's text size, spacing and display mode. */
class ArticlesPageNativeViewHolder(view: View) : ArticleViewHolder(view) {

    private val binding = RecyclerViewBinding.bind(view)
    private val adapter = ArticleAdapter()

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.recyclerView.adapter = adapter
    }

    override fun bindModel(model: DisplayModel) {
        // A model of another type is logged and ignored, and the list keeps what it showed.
        if (model !is ArticlesPageNativeModel) {
            Log.e(TAG, "onModelBound: model wrong type $model")
            return
        }
        model.contents.forEach { item ->
            item.onToggleNavListener = model.onToggleNavListener
            // The page's click listener is read when the click happens, so a null listener makes
            // the click do nothing.
            item.onClickListener = { view, data -> model.onClickListener?.invoke(view, data) }
        }
        adapter.submitList(model.contents)
    }

    override fun refreshModel(model: DisplayModel) {
        // Unlike bindModel, a wrong type is dropped silently, and the list is not resubmitted:
        // items change in place.
        if (model !is ArticlesPageNativeModel) return
        model.contents.forEach { item ->
            item.displayMode = model.displayMode
            item.textSizeMultiplier = model.textSizeMultiplier
            item.lineSpacingMultiplier = model.lineSpacingMultiplier
            item.alertModelUpdated?.invoke()
        }
    }

    companion object {
        const val TAG = "ArticlesPageNative"
    }
}
