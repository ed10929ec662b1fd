/*
 * DiffUtil callback for articles: the same id means the same item, and full equality decides
 * whether it needs rebinding.
 */
package app.reader.util

import androidx.recyclerview.widget.DiffUtil
import com.evdarix.onereader.data.article.IArticle

class ArticleDiffCallback : DiffUtil.ItemCallback<IArticle>() {
    override fun areItemsTheSame(oldItem: IArticle, newItem: IArticle): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: IArticle, newItem: IArticle): Boolean =
        oldItem == newItem
}
