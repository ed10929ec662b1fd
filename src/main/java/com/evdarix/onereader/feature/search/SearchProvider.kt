package com.evdarix.onereader.feature.search

import com.evdarix.onereader.feature.search.model.SearchResponse

/** Full-text search over an issue, handed to the reader by its caller. */
interface SearchProvider {
    fun search(searchText: String, completion: (Result<SearchResponse>) -> Unit)
}
