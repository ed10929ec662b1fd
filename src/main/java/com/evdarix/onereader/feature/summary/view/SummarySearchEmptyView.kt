/*
 * Describes a search's progress or outcome with an icon, a title, an optional description and an
 * optional retry button. setState maps each state to these resources, and a null state hides the
 * whole view. Colours come only from setDisplayMode, so they survive state changes. setOnRetry
 * wires the button's click to the caller.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.utils.updateVisibility
import com.google.android.material.button.MaterialButton
import theme.getSearchResultViewerRetryBackgroundColor
import theme.getSearchResultViewerRetryBorderColor
import theme.getSearchResultViewerRetryTextColor
import theme.getSearchResultsEmptyDescriptionColor
import theme.getSearchResultsEmptyIconColor
import theme.getSearchResultsEmptyTitleColor

/** What the summary shows in place of the results while a search runs, fails or finds nothing. */
class SummarySearchEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The outcomes the view can describe. Only Error and ErrorInternet offer a retry, and NoResult
     * carries the searched text for its title.
     */
    sealed class State {
        object Loading : State()
        object Error : State()
        object ErrorLength : State()
        object ErrorInternet : State()
        data class NoResult(val text: String) : State()
    }

    private val icon: ImageView
    private val title: TextView
    private val description: TextView
    private val retry: MaterialButton

    /**
     * Inflates and finds the children before any state is applied, so every field is set when
     * setState first runs.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.or_summary_search_empty, this)
        icon = findViewById(R.id.search_empty_icon)
        title = findViewById(R.id.search_empty_title)
        description = findViewById(R.id.search_empty_description)
        retry = findViewById(R.id.search_empty_retry)
        // The retry label is set once here; setState only shows or hides the button.
        retry.setText(R.string.or_summary_search_result_none_error_retry)
        // The view starts hidden but already has the loading look in place.
        setState(null)
    }

    fun setState(state: State?) {
        // Null hides the view; any State shows it.
        updateVisibility(state != null)
        // Each branch gives an icon drawable, a title string and an optional description resource.
        // For example, NoResult("cat") gives the search icon, the none-title formatted with "cat",
        // and the none-subtitle.
        val (iconRes, titleText, descriptionRes) = when (state) {
            null, State.Loading -> Triple(R.drawable.ic_or_search, context.getString(R.string.or_summary_search_result_none_started_title), null)
            State.Error -> Triple(R.drawable.ic_or_error, context.getString(R.string.or_summary_search_result_none_error_title), R.string.or_summary_search_result_none_error_description)
            State.ErrorLength -> Triple(R.drawable.ic_or_search, context.getString(R.string.or_summary_search_result_none_error_length_title), null)
            State.ErrorInternet -> Triple(R.drawable.ic_or_error_internet, context.getString(R.string.or_summary_search_result_none_error_internet_title), R.string.or_summary_search_result_none_error_internet_description)
            is State.NoResult -> Triple(R.drawable.ic_or_search, context.getString(R.string.or_summary_search_result_none_title, state.text), R.string.or_summary_search_result_none_subtitle)
        }
        icon.setImageResource(iconRes)
        title.text = titleText
        // When a state has no description, the text view is hidden rather than cleared, so its old
        // text is never seen.
        description.updateVisibility(descriptionRes != null)
        descriptionRes?.let(description::setText)
        // Retry appears only for the two error states that can be tried again. It stays hidden for
        // ErrorLength, loading and no-result.
        retry.updateVisibility(state == State.Error || state == State.ErrorInternet)
    }

    fun setOnRetry(onRetry: () -> Unit) = retry.setOnClickListener { onRetry() }

    /**
     * Call this again whenever the display mode changes, since setState never touches colours.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        icon.imageTintList = displayMode.getSearchResultsEmptyIconColor(context)
        title.setTextColor(displayMode.getSearchResultsEmptyTitleColor(context))
        description.setTextColor(displayMode.getSearchResultsEmptyDescriptionColor(context))
        retry.setTextColor(displayMode.getSearchResultViewerRetryTextColor(context))
        retry.backgroundTintList = displayMode.getSearchResultViewerRetryBackgroundColor(context)
        retry.strokeColor = displayMode.getSearchResultViewerRetryBorderColor(context)
    }
}
