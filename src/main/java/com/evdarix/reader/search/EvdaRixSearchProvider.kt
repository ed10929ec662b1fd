/*
 * Runs a full-text search limited to one issue through the APIV4 "light_search" endpoint and turns
 * the reply into a SearchResponse for the completion callback. Each hit is matched to a local
 * article through the data source, which keeps the article but takes the server's title and
 * highlights. Suggestions are ranked and reduced to their text.
 */
package com.evdarix.reader.search

import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.feature.search.model.SearchResponse
import com.evdarix.onereader.feature.search.model.SearchResponseItem
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.network.ApiV4
import com.evdarix.reader.network.DefaultApiV4
import com.evdarix.reader.network.HttpRequestLogger
import com.evdarix.reader.search.model.ApiV4SearchResponse

/**
 * The first three constructor values are used only to build the lazy APIV4 client, issueMid limits
 * every query to one issue, and dataSource matches hits to articles.
 */
public class EvdaRixSearchProvider(
    pointOfSaleMid: String,
    basicAuth: String,
    businessMid: String,
    private val issueMid: String,
    private val dataSource: XmlPdfReaderDataSource,
) : SearchProvider {

    /** Logger used during network requests. */
    private val httpRequestLogger = HttpRequestLogger()

    /** APIV4 requester.
     *
     * Triggered once it is used for the first time.
     * */
    private val apiV4: ApiV4 by lazy {
        DefaultApiV4(httpRequestLogger, pointOfSaleMid, basicAuth, businessMid)
    }

    override fun search(searchText: String, completion: (Result<SearchResponse>) -> Unit) {
        // Phrase matching is requested, only over the title and abstract fields, for the
        // configured issue.
        val parameters =
            mapOf(
                "search_text" to searchText,
                "date" to "2020-01-01",
                "phrase" to true,
                "fields" to listOf("title", "abstract"),
                "issue_mid" to issueMid,
            )

        apiV4.post(
            ApiV4SearchResponse::class,
            "search",
            "light_search",
            params = parameters,
        ) { either ->
            either.fold(
                onSuccess = { response ->
                    // Any failure while mapping (or in the completion itself) is logged and reported as a failure
                    try {
                        // Hits whose mid the data source cannot match give null and are dropped by
                        // mapNotNull, so items can be shorter than results: for example, three
                        // hits with one unknown mid give two items.
                        val searchResponse = SearchResponse(
                            items = response.result.value.results.mapNotNull { item ->
                                dataSource.getEvdarixArticle(item.mid)?.copy(title = item.title)
                                    ?.let { article ->
                                        SearchResponseItem(article, highlights = item.highlights)
                                    }
                            },
                            suggestions = response.result.value.suggestion.sort().map { it.text },
                        )
                        completion(Result.success(searchResponse))
                    } catch (t: Throwable) {
                        httpRequestLogger.logError(t)
                        completion(Result.failure(t))
                    }
                },
                onFailure = { error ->
                    completion(Result.failure(error))
                },
            )
        }
    }
}
