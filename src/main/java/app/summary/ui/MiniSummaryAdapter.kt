/*
 * Lists articles in a compact row layout. It draws a loading placeholder for null entries and uses
 * a separate layout for the final row. Every non-null row is bound through ArticleViewHolder with
 * the assets repository, highlight flag and click callback given at construction. Any image load a
 * holder started is cancelled when its view leaves the window or is recycled.
 */
package app.summary.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.pdf.AssetsRepository
import app.reader.util.ArticleDiffCallback
import articles.ArticleViewHolder
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle

class MiniSummaryAdapter(
    private val assetsRepository: AssetsRepository,
    private val highlighted: Boolean,
    private val articleClickListener: (IArticle) -> Unit,
) : ListAdapter<IArticle, ArticleViewHolder>(ArticleDiffCallback()) {

    // View types: 0 = loading placeholder, 1 = article, 2 = last article
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Null is checked first, so a null last entry still gets the loading layout. With three
        // articles, positions 0 and 1 give 1 and position 2 gives 2.
        return when {
            item == null -> 0
            position == itemCount - 1 -> 2
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val layoutRes = when (viewType) {
            0 -> R.layout.or_mini_summary_loading
            2 -> R.layout.mini_summary_last_item_view
            else -> R.layout.mini_summary_item_view
        }
        val view = LayoutInflater
            .from(parent.context)
            .inflate(layoutRes, parent, false)
        return ArticleViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val item = getItem(position)
        // Placeholder rows are not bound and show their layout as inflated.
        item?.let { holder.bind(it, assetsRepository, highlighted, articleClickListener) }
    }

    override fun onViewDetachedFromWindow(holder: ArticleViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops a pending image load so it cannot land in a view that has scrolled away or is
        // being reused.
        holder.cancelImageLoad()
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        super.onViewRecycled(holder)
        holder.cancelImageLoad()
    }

    companion object
}
