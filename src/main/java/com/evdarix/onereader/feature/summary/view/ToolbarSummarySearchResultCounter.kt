/*
 * Shows a label and a one-based "current of total" search result counter in a toolbar, and
 * recolors both for a display mode. The layout is inflated once at construction, and the two text
 * views are looked up lazily on first use. The count and the colors are set independently.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import theme.getSearchResultViewerCounterLabelColor
import theme.getSearchResultViewerCounterValueBackgroundColor
import theme.getSearchResultViewerCounterValueColor
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

internal class ToolbarSummarySearchResultCounter : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    init {
        // Attaches the inflated children to this view; the lazy lookups below rely on this having
        // run first.
        inflate(context, R.layout.or_toolbar_summary_search_result_counter, this)
    }

    private val labelTextView: TextView by lazy {
        findViewById(R.id.label)
    }

    private val counterTextView: TextView by lazy {
        findViewById(R.id.counter)
    }

    /**
     * The index is zero-based, so index 0 of 5 results is passed to the format as 1 and 5.
     */
    fun setResultCount(selectedResultIndex: Int, resultTotalCount: Int) {
        counterTextView.text = context.getString(
            R.string.or_summary_search_result_item_counter_format,
            selectedResultIndex + 1,
            resultTotalCount
        )
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        labelTextView.setTextColor(displayMode.getSearchResultViewerCounterLabelColor(context))
        counterTextView.setTextColor(displayMode.getSearchResultViewerCounterValueColor(context))
        // Tints the counter's existing background drawable instead of replacing it.
        counterTextView.backgroundTintList = displayMode.getSearchResultViewerCounterValueBackgroundColor(context)
    }
}
