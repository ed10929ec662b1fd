/*
 * Holds what one reading session shares: the product repository, settings, an optional listener
 * and an optional search provider. It also holds an assets repository built lazily from them.
 * Construction scales the ArticleImageType constants to the screen density, and close notifies the
 * listener before releasing the assets repository.
 */
package com.evdarix.onereader.data.session

import android.content.Context
import app.pages.PageCache
import app.pages.PageLoader
import app.pages.PageLoaderRegistry
import app.pdf.AssetsRepository
import app.pdf.PdfResourceProvider
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.ProductRepository

class ReaderSession(
    context: Context,
    val productRepository: ProductRepository,
    val readerSettings: ReaderSettings = ReaderSettings(),
    val readerListener: ReaderListener? = null,
    val searchProvider: SearchProvider? = null,
) {

    internal val assetsRepository: AssetsRepository by lazy {
        // The when is used as a value with no else branch, so every release mode must map to a
        // page store.
        val pageStore = when (productRepository.getMode()) {
            ProductRepository.ReleaseMode.SINGLE_PDF -> PageLoader()
            ProductRepository.ReleaseMode.ONE_PDF_PER_PAGE -> PageLoaderRegistry()
            ProductRepository.ReleaseMode.MULTI_PDF_MULTI_PAGE -> PageCache()
        }
        PdfResourceProvider(
            context,
            readerSettings,
            productRepository,
            pageStore
        )
    }

    init {
        // ArticleImageType values are shared enum constants, so each session that is created
        // applies its density to the same objects.
        val density = context.resources.displayMetrics.density
        ArticleImageType.values().forEach {
            it.applyDensity(density)
        }
    }

    fun close() {
        readerListener?.onCloseButtonClickListener()
        // Reading the lazy property here builds the provider if nothing has used it yet, so
        // release runs even for a session whose assets were never loaded.
        assetsRepository.release()
    }

}
