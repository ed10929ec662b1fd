package com.evdarix.reader.search

import app.reader.article.await
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.search.model.SearchResponse
import com.evdarix.reader.XmlPdfReaderDataSource
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Full-text search of an issue: EvdaRixSearchProvider over the sample issue, against the stub's light_search. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var dataSource: XmlPdfReaderDataSource

    @Before
    fun setUp() {
        StubServer.start()
        dataSource = XmlPdfReaderDataSource(ReaderSettings())
        dataSource.init(RuntimeEnvironment.getApplication(), File("stubs/data/issue").absolutePath)
    }

    private fun search(text: String): Result<SearchResponse> {
        var result: Result<SearchResponse>? = null
        EvdaRixSearchProvider("pos", "basic", "business", ISSUE, dataSource).search(text) { result = it }
        await { result != null }
        return result!!
    }

    @Test
    fun resultsAreTheIssueArticlesWithHighlightsAndSuggestionsAreOrdered() {
        val response = search("climat").getOrThrow()

        assertEquals(listOf(NATIVE_ARTICLE to 1, WEB_ARTICLE to 2), response.items.map { it.article.mid to it.article.firstPageNumber })
        assertEquals("Urgence climatique : le Parlement adopte la loi $HIT", response.items[0].article.title)
        assertEquals("Après trois semaines de débats, les députés ont adopté la loi $HIT par 312 voix contre 240.", response.items[0].highlights[1])
        // the stub lists "climatique" first; the provider puts the better score first
        assertEquals(listOf("climat", "climatique"), response.suggestions)
    }

    private companion object {
        const val ISSUE = "f6d81533-7967-472d-b053-01dde676a198"
        const val NATIVE_ARTICLE = "eb7c01c3-6346-4ab5-b2d2-cf637b26bd4d"
        const val WEB_ARTICLE = "5480725f-473f-411f-b18d-779755b662bc"
        const val HIT = "<em class=\"highlight\">climat</em>"
    }
}
