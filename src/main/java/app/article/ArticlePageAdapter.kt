/*
 * Feeds a RecyclerView of article pages from a list of display models, choosing one of four holder
 * kinds for each item. Each model's type is cast to ViewType, and its ordinal becomes the
 * RecyclerView view type. onCreateViewHolder maps that ordinal back through the cached enum array
 * to inflate the matching layout. Bind, attach, detach and recycle events are passed straight to
 * the holder's own hooks.
 */
package app.article

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.article.view.AdvertisementViewHolder
import app.article.view.ArticleContainerViewHolder
import app.article.view.ArticlesPageNativeViewHolder
import app.article.view.ArticlesPageWebViewHolder
import app.reader.toolbar.AlertViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.inflate

class ArticlePageAdapter : ListAdapter<ArticlePageAdapter.ArticleModel, ArticlePageAdapter.ArticleViewHolder>(ArticleDiffCallback()) {

    abstract class ArticleViewHolder(view: View) : AlertViewHolder<DisplayModel>(view)

    abstract class ArticleModel(
        type: ViewType,
        var textSizeMultiplier: Double? = null,
        var lineSpacingMultiplier: Double? = null,
        var isNavVisible: (() -> Boolean)? = null,
        var onToggleNavListener: ((reset: Boolean?) -> Unit)? = null,
        var onClickListener: ((View, Any?) -> Unit)? = null
    ) : DisplayModel(type)

    enum class ViewType {
        NATIVE, WEB, LOADING, ADVERT
    }

    companion object {
        /**
         * Cached so that onCreateViewHolder can turn an ordinal back into its enum without
         * building a new array on each call.
         */
        private val viewTypes = ViewType.values()
    }

    /**
     * The cast assumes that every model was built with a ViewType. For example, ADVERT gives 3,
     * which onCreateViewHolder reads back as ADVERT.
     */
    override fun getItemViewType(position: Int): Int = (getItem(position).type as ViewType).ordinal

    class ArticleDiffCallback : DiffUtil.ItemCallback<ArticleModel>() {
        /**
         * Identity and contents use the same equality check, so an item that is not equal is
         * treated as a different item rather than an updated one.
         */
        override fun areItemsTheSame(oldItem: ArticleModel, newItem: ArticleModel): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: ArticleModel, newItem: ArticleModel): Boolean = oldItem == newItem
    }

    override fun onViewRecycled(holder: ArticleViewHolder) = recycleHolder(holder)

    override fun onViewAttachedToWindow(holder: ArticleViewHolder) = attachHolder(holder)

    override fun onViewDetachedFromWindow(holder: ArticleViewHolder) = detachHolder(holder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder =
        when (viewTypes[viewType]) {
            ViewType.NATIVE -> ArticlesPageNativeViewHolder(parent.inflate(R.layout.or_articles_page_native_holder))
            ViewType.WEB -> ArticlesPageWebViewHolder(parent.inflate(R.layout.or_articles_page_webview_holder))
            ViewType.LOADING -> ArticleContainerViewHolder(parent.inflate(R.layout.or_articles_page_loading_holder))
            ViewType.ADVERT -> AdvertisementViewHolder(parent.inflate(R.layout.or_articles_page_advertisement_holder))
        }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) = bindItem(holder, position)

    private fun bindItem(holder: ArticleViewHolder, position: Int) {
        // Reads from currentList, the list that ListAdapter last committed, so the position
        // matches the item that was diffed in.
        val item = currentList[position]
        holder.bind(model = item)
    }

    private fun attachHolder(holder: ArticleViewHolder) = holder.onAttached()

    private fun detachHolder(holder: ArticleViewHolder) = holder.onDetached()

    private fun recycleHolder(holder: ArticleViewHolder) = holder.onRecycled()

}
