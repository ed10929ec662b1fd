/*
 * Builds a product's article list from its summary data, loaded once in init through a repository
 * shared by every instance. Pages are sorted by number, and each page's listed ids are looked up
 * in the summary's article map. Parse and IO failures are logged and leave the list empty.
 */
package com.evdarix.reader.summary

import android.net.Uri
import android.util.Log
import com.evdarix.foundation.Product
import com.evdarix.reader.boxes.xmlwise.XmlParseException
import com.evdarix.reader.data.SummaryRepository
import java.io.File
import java.io.IOException

class Summary(private val mProduct: Product) {
    val uri: Uri
        get() = Uri.parse(mProduct.uri.path + "/summary")

    var articles: List<Article> = emptyList()
        private set

    init {
        try {
            val summary = summaryRepository.get(mProduct)
            // Sorting first puts articles in page order; within a page they keep the order the
            // page lists them.
            val pages = summary.pages.sortedBy { s -> s.page }
            val articlesList = pages.map { pageSummary ->
                pageSummary.articles.mapNotNull { uuidString ->
                    val articleSummary = summary.articles[uuidString] ?: return@mapNotNull null
                    val article = Article.fromSummary(articleSummary, uri, uuidString)
                    // Articles without page range fall back to the page that lists them
                    if (article.firstPageNumber == -1 && article.lastPageNumber == -1) {
                        article.copy(firstPageNumber = pageSummary.page, lastPageNumber = pageSummary.page)
                    } else {
                        article
                    }
                }
            }.flatten()
            articles = articlesList
        } catch (e: XmlParseException) {
            e.message?.let { Log.e(TAG, it) }
        } catch (e: IOException) {
            e.message?.let { Log.e(TAG, it) }
        }
    }


    companion object {

        private val summaryRepository: SummaryRepository by lazy { SummaryRepository() }

        private val TAG = Summary::class.java.simpleName

        /**
         * Only checks that summary.json exists; it does not parse it.
         */
        fun isProductWithSummary(p: Product): Boolean {
            val file = File(p.uri.path + "/summary/summary.json")
            Log.i(TAG, file.absolutePath)
            return file.exists()
        }
    }

}
