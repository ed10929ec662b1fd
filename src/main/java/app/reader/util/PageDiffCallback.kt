/*
 * Lets DiffUtil match Page items across list updates by page number, then decide whether a matched
 * page changed by comparing whole objects with equals.
 */
package app.reader.util

import androidx.recyclerview.widget.DiffUtil
import com.evdarix.onereader.data.product.Page

class PageDiffCallback : DiffUtil.ItemCallback<Page>() {
    override fun areItemsTheSame(oldItem: Page, newItem: Page): Boolean =
        oldItem.number == newItem.number

    override fun areContentsTheSame(oldItem: Page, newItem: Page): Boolean =
        oldItem == newItem
}
