/*
 * Holds the display data and callbacks for one article row in the summary list, as a SummaryItem
 * of the given view type. Every field except type and isFaceCropEnabled defaults to null.
 */
package app.items

import android.content.Context
import app.pdf.UiThreadListener
import app.summary.ui.SummaryAdapter.SummaryItem
import app.summary.ui.SummaryAdapter.SummaryViewType

class ArticleItem(
    override var type: SummaryViewType,
    val title: String? = null,
    val subtitle: String? = null,
    val rubric: String? = null,
    val readingTime: String? = null,
    val pinned: Boolean? = null,
    val isFaceCropEnabled: Boolean = false,
    var onSelect: (() -> Unit)? = null,
    var onLongPress: (() -> Unit)? = null,
    val onBind: ((Context, UiThreadListener) -> Unit)? = null
) : SummaryItem(type)
