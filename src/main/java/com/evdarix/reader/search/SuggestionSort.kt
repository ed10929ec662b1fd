/*
 * Ranks search suggestions for display.
 */
@file:JvmName("EvdarixSearchProviderKt")

package com.evdarix.reader.search

import com.evdarix.reader.search.model.ApiV4SearchResponseResultValueSuggestion

/**
 * Sorts by score descending, with a missing score counted as -1, then by freq descending, so a
 * null score ranks below 0.5.
 */
internal fun List<ApiV4SearchResponseResultValueSuggestion>.sort(): List<ApiV4SearchResponseResultValueSuggestion> =
    sortedWith(
        compareByDescending<ApiV4SearchResponseResultValueSuggestion> { it.score ?: -1f }
            .thenByDescending { it.freq }
    )
