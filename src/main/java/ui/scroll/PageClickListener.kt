package ui.scroll

import com.evdarix.onereader.data.product.Page

/**
 * Called with the page the user clicked.
 */
interface PageClickListener {
    fun onPageClick(page: Page)
}
