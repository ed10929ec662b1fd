/*
 * Search result: the matching items plus suggested search strings.
 */
package com.evdarix.onereader.feature.search.model

data class SearchResponse(val items: List<SearchResponseItem>, val suggestions: List<String>)
