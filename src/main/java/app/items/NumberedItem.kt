/*
 * Summary list entry of the given view type carrying only an index.
 */
package app.items

import app.summary.ui.SummaryAdapter.SummaryItem
import app.summary.ui.SummaryAdapter.SummaryViewType

class NumberedItem(override var type: SummaryViewType, val index: Int) : SummaryItem(type)
