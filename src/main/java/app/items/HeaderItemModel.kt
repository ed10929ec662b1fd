package app.items

import app.summary.ui.SummaryAdapter.SummaryItem
import app.summary.ui.SummaryAdapter.SummaryViewType

/** A loading placeholder card of the summary, shimmering when [hasImage] (the list's show-animation flag) is set. */
class HeaderItemModel(val hasImage: Boolean) : SummaryItem(SummaryViewType.ARTICLE_LOADING) {
    val id get() = hasImage

    fun shimmerModel() = hasImage
}
