package app.zalnolix.model

import com.evdarix.onereader.data.product.Page

/** A page shown by the reader's pager. */
data class PageItem(val page: Page)
