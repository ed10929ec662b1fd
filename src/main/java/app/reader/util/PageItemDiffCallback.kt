/*
 * DiffUtil callback for page items: items match by page number, and full equality decides whether
 * a matched item is rebound.
 */
package app.reader.util

import androidx.recyclerview.widget.DiffUtil
import app.zalnolix.model.PageItem

class PageItemDiffCallback : DiffUtil.ItemCallback<PageItem>() {
    override fun areItemsTheSame(oldItem: PageItem, newItem: PageItem): Boolean =
        oldItem.page.number == newItem.page.number

    override fun areContentsTheSame(oldItem: PageItem, newItem: PageItem): Boolean =
        oldItem == newItem
}
