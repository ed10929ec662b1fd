/*
 * Picks theme colors for the summary screen, search bar, search results and loading views from the
 * reader's display mode. Every function takes the same path: a `when` over the receiver
 * DisplayMode picks one of three color resource ids, the given context resolves that id, and the
 * result is returned either as a raw color int or wrapped in a ColorStateList for view tint
 * properties. The functions hold no state and need no call order. Each call reads resources again
 * through the context it receives, so that context's configuration and theme decide the final
 * value.
 */
package theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.DisplayMode.AUTO
import com.evdarix.onereader.data.DisplayMode.DARK
import com.evdarix.onereader.data.DisplayMode.LIGHT

/*
 * Summary
 */

@ColorInt
internal fun DisplayMode.getSeparatorColor(context: Context): Int {
    // The `when` is an expression with no else branch, so it compiles only while AUTO, LIGHT and
    // DARK cover every DisplayMode value. Adding a mode forces a new branch in each function of
    // this file.
    val colorRes = when (this) {
        // AUTO takes the resource without a suffix, while LIGHT and DARK take the _light and _dark
        // variants. The same naming pattern repeats in every function below, so a new color needs
        // all three resources defined.
        AUTO -> R.color.or_summary_separator
        LIGHT -> R.color.or_summary_separator_light
        DARK -> R.color.or_summary_separator_dark
    }
    // ContextCompat.getColor resolves the id against the context's resources and theme and returns
    // a packed ARGB int, matching the ColorInt annotation. An id with no matching resource throws
    // Resources.NotFoundException.
    return ContextCompat.getColor(context, colorRes)
}

/**
 * Returns a tint list rather than an int, for view properties that only accept a ColorStateList.
 */
internal fun DisplayMode.getSummarySearchbarBackgroundColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_background_color
        LIGHT -> R.color.or_summary_searchbar_background_color_light
        DARK -> R.color.or_summary_searchbar_background_color_dark
    }
    // getColor reads one resolved color, so if this resource is a selector with per-state entries,
    // only its default color is kept.
    val color = ContextCompat.getColor(context, colorRes)
    // valueOf builds a list that maps every state to this one color. For example, DARK yields the
    // dark background whether the view is enabled, pressed or disabled.
    return ColorStateList.valueOf(color)
}

/**
 * Same lookup and wrapping as the background getter, applied to the icon resource set; the list
 * carries no per-state variation.
 */
internal fun DisplayMode.getSummarySearchbarIconColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_icon_color
        LIGHT -> R.color.or_summary_searchbar_icon_color_light
        DARK -> R.color.or_summary_searchbar_icon_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSummarySearchbarCancelColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_cancel_color
        LIGHT -> R.color.or_summary_searchbar_cancel_color_light
        DARK -> R.color.or_summary_searchbar_cancel_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * Text color of the search input, resolved separately from its hint, background and cursor colors,
 * so each mode can set them independently.
 */
internal fun DisplayMode.getSummarySearchbarInputColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_input_color
        LIGHT -> R.color.or_summary_searchbar_input_color_light
        DARK -> R.color.or_summary_searchbar_input_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSummarySearchbarInputHintColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_input_hint_color
        LIGHT -> R.color.or_summary_searchbar_input_hint_color_light
        DARK -> R.color.or_summary_searchbar_input_hint_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSummarySearchbarInputBackgroundColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_input_background_color
        LIGHT -> R.color.or_summary_searchbar_input_background_color_light
        DARK -> R.color.or_summary_searchbar_input_background_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * Returned as a single-color list like the other search bar getters. A caller that needs a plain
 * int gets it back from the list's default color.
 */
internal fun DisplayMode.getSummarySearchbarInputCursorColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_searchbar_input_cursor_color
        LIGHT -> R.color.or_summary_searchbar_input_cursor_color_light
        DARK -> R.color.or_summary_searchbar_input_cursor_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * Returns a plain color int, unlike the list getters around it, so callers that set a text color
 * or tint directly need no conversion.
 */
@ColorInt
internal fun DisplayMode.getSummaryArticleSubtitleTint(context: Context): Int {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_article_subtitle_tint
        LIGHT -> R.color.or_summary_article_subtitle_tint_light
        DARK -> R.color.or_summary_article_subtitle_tint_dark
    }
    return ContextCompat.getColor(context, colorRes)
}

@ColorInt
internal fun DisplayMode.getSummaryArticleTitleTint(context: Context): Int {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_article_title_tint
        LIGHT -> R.color.or_summary_article_title_tint_light
        DARK -> R.color.or_summary_article_title_tint_dark
    }
    return ContextCompat.getColor(context, colorRes)
}

/**
 * The rubric background is wrapped as a list, while the rubric tint further down returns an int,
 * so the two are consumed through different view APIs.
 */
internal fun DisplayMode.getSummaryArticleRubricBackground(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_article_rubric_background
        LIGHT -> R.color.or_summary_article_rubric_background_light
        DARK -> R.color.or_summary_article_rubric_background_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * The only getter here that loads the full color state list instead of one color.
 */
internal fun DisplayMode.getSummaryArticleBookmarkTint(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_article_bookmark_tint
        LIGHT -> R.color.or_summary_article_bookmark_tint_light
        DARK -> R.color.or_summary_article_bookmark_tint_dark
    }
    // Asking ContextCompat for the whole ColorStateList means that a selector resource keeps a
    // separate color for each state it lists. The non-null assertion turns a null result into a
    // NullPointerException at this call.
    return ContextCompat.getColorStateList(context, colorRes)!!
}

internal fun DisplayMode.getSummaryArticleReadingTimeTint(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_article_reading_time_tint
        LIGHT -> R.color.or_summary_article_reading_time_tint_light
        DARK -> R.color.or_summary_article_reading_time_tint_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * The counter label, value and value background each resolve their own resource set, so text and
 * its backing color can differ per mode.
 */
internal fun DisplayMode.getSearchResultViewerCounterLabelColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_result_viewer_counter_label_color
        LIGHT -> R.color.or_summary_search_result_viewer_counter_label_color_light
        DARK -> R.color.or_summary_search_result_viewer_counter_label_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSearchResultViewerCounterValueColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_result_viewer_counter_value_color
        LIGHT -> R.color.or_summary_search_result_viewer_counter_value_color_light
        DARK -> R.color.or_summary_search_result_viewer_counter_value_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * The background of the counter value is resolved the same way as its text, so both must be
 * defined for all three modes.
 */
internal fun DisplayMode.getSearchResultViewerCounterValueBackgroundColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_result_viewer_counter_value_background_color
        LIGHT -> R.color.or_summary_search_result_viewer_counter_value_background_color_light
        DARK -> R.color.or_summary_search_result_viewer_counter_value_background_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

// Search result viewer

internal fun DisplayMode.getSearchResultViewerRetryTextColor(context: Context): ColorStateList {
    // Retry text, background and border colors are three independent lookups. Changing one mode's
    // resource for one of them leaves the other two untouched.
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_result_viewer_retry_text_color
        LIGHT -> R.color.or_summary_search_result_viewer_retry_text_color_light
        DARK -> R.color.or_summary_search_result_viewer_retry_text_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSearchResultViewerRetryBackgroundColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_result_viewer_retry_background_color
        LIGHT -> R.color.or_summary_search_result_viewer_retry_background_color_light
        DARK -> R.color.or_summary_search_result_viewer_retry_background_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * The border is returned as a list like the background, each mapping every state to a single
 * color.
 */
internal fun DisplayMode.getSearchResultViewerRetryBorderColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_result_viewer_retry_border_color
        LIGHT -> R.color.or_summary_search_result_viewer_retry_border_color_light
        DARK -> R.color.or_summary_search_result_viewer_retry_border_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * Counter color for the results list itself, drawn from a resource set apart from the viewer
 * counter colors above.
 */
internal fun DisplayMode.getSearchResultsCounterColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_results_counter_color
        LIGHT -> R.color.or_summary_search_results_counter_color_light
        DARK -> R.color.or_summary_search_results_counter_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * The icon, title and description colors shown when search results are empty each come from their
 * own resource trio.
 */
internal fun DisplayMode.getSearchResultsEmptyIconColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_results_empty_icon_color
        LIGHT -> R.color.or_summary_search_results_empty_icon_color_light
        DARK -> R.color.or_summary_search_results_empty_icon_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSearchResultsEmptyTitleColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_results_empty_title_color
        LIGHT -> R.color.or_summary_search_results_empty_title_color_light
        DARK -> R.color.or_summary_search_results_empty_title_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

internal fun DisplayMode.getSearchResultsEmptyDescriptionColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_summary_search_results_empty_description_color
        LIGHT -> R.color.or_summary_search_results_empty_description_color_light
        DARK -> R.color.or_summary_search_results_empty_description_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}

/**
 * Reads the or_rubric_tint resources, outside the or_summary_ set. For DARK it returns the int
 * resolved from or_rubric_tint_dark.
 */
@ColorInt
internal fun DisplayMode.getRubricTint(context: Context): Int {
    val colorRes = when (this) {
        AUTO -> R.color.or_rubric_tint
        LIGHT -> R.color.or_rubric_tint_light
        DARK -> R.color.or_rubric_tint_dark
    }
    return ContextCompat.getColor(context, colorRes)
}

/**
 * Loading color as a single-color list. The mode is re-read on every call, so a caller that
 * changes the mode must call again to pick up the new color.
 */
internal fun DisplayMode.getLoadingColor(context: Context): ColorStateList {
    val colorRes = when (this) {
        AUTO -> R.color.or_loading_color
        LIGHT -> R.color.or_loading_color_light
        DARK -> R.color.or_loading_color_dark
    }
    val color = ContextCompat.getColor(context, colorRes)
    return ColorStateList.valueOf(color)
}
