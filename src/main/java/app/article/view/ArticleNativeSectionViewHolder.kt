/*
 * Shows a section model as a nested vertical list inside one article row. The outer adapter calls
 * bindModel when the row is first bound and refreshModel for later changes. Anything that is not
 * an ArticleNativeSectionModel is only logged. Binding sets up a layout manager and the holder's
 * own inner adapter, then runs the update path. That path resubmits the items and recolors the
 * separator and the list background for the display mode.
 */
package app.article.view

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import viewbinding.ArticleNativeSectionBinding

class ArticleNativeSectionViewHolder(view: View) : ArticleViewHolder(view) {

    private val binding: ArticleNativeSectionBinding = ArticleNativeSectionBinding.bind(view)
    /**
     * Created on first access and kept for the holder's lifetime, so every rebind reuses the same
     * inner adapter.
     */
    private val adapterLazy = lazy { ArticleAdapter() }

    companion object {
        private const val TAG = "ArticleNativeSectionViewHolder"
    }

    override fun bindModel(model: DisplayModel) {
        // The cast throws ClassCastException for a model that is not an ArticleItem; only the
        // narrower type check below falls back to logging.
        onModelBound(model as ArticleItem)
    }

    override fun refreshModel(model: DisplayModel) {
        onModelUpdated(model as ArticleItem)
    }

    fun onModelBound(model: ArticleItem) {
        if (model is ArticleNativeSectionModel) {
            LinearLayoutManager(binding.root.context).apply {
                // Lets an enclosing RecyclerView prefetch up to four inner rows before this row
                // scrolls into view.
                setInitialPrefetchItemCount(4)
                binding.articleNativeSectionRecycler.layoutManager = this
            }
            binding.articleNativeSectionRecycler.adapter = adapter
            adapter.submitList(model.items)
            // Runs the update path so a fresh bind also gets the mode colors; as a result, the
            // same items are submitted twice.
            onModelUpdated(model)
        } else {
            Log.d(TAG, "onModelBound: model wrong type $model")
        }
    }

    fun onModelUpdated(model: ArticleItem) {
        if (model is ArticleNativeSectionModel) {
            adapter.submitList(model.items)
            binding.separator.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context, when (model.displayMode) {
                        DisplayMode.DARK -> R.color.or_article_note_separator_dark
                        DisplayMode.LIGHT -> R.color.or_article_note_separator_light
                        DisplayMode.AUTO -> R.color.or_article_note_separator
                    }
                )
            )
            binding.articleNativeSectionRecycler.setBackgroundColor(
                ContextCompat.getColor(
                itemView.context, when (model.displayMode) {
                    DisplayMode.DARK -> R.color.or_article_section_bg_dark
                    DisplayMode.LIGHT -> R.color.or_article_section_bg_light
                    DisplayMode.AUTO -> R.color.or_article_section_bg
                }
            ))
        } else Log.d(TAG, "onModelUpdated: model wrong type $model")
    }

    private val adapter: ArticleAdapter get() = adapterLazy.value
}
