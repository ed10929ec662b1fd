/*
 * Gives the reader an issue's product, its per-page resources (thumbnail URI, LD URI, PDF stream,
 * boxes) and its articles. Most of these answer asynchronously through a success or a failure
 * callback. getResourcePDFFileName, getArticle and getMode answer directly.
 */
package com.evdarix.onereader.repository

import android.net.Uri
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import java.io.InputStream

/** Source of an issue for the reader: the product, its page resources, boxes and articles. */
interface ProductRepository {

    /**
     * The three ways a release's PDFs can be laid out: a single file, one file per page, or
     * several files each holding several pages.
     */
    enum class ReleaseMode {
        SINGLE_PDF,
        ONE_PDF_PER_PAGE,
        MULTI_PDF_MULTI_PAGE
    }

    fun getProduct(success: (Product) -> Unit, failure: (ReaderError) -> Unit)

    fun getResourceThumbnailUri(pageNumber: Int, success: (Uri) -> Unit, failure: (ReaderError) -> Unit)

    fun getResourceLDUri(pageNumber: Int, success: (Uri) -> Unit, failure: (ReaderError) -> Unit)

    /**
     * Besides the stream, the callback receives the pdfPageNumber to read within that stream.
     */
    fun getResourcePDF(pageNumber: Int, success: (inputStream: InputStream, pdfPageNumber: Int) -> Unit, failure: (ReaderError) -> Unit)

    fun getResourcePDFFileName(pageNumber: Int): String

    fun getBoxes(pageNumber: Int, success: (List<Box>, Int) -> Unit, failure: (ReaderError) -> Unit)

    fun getArticle(mid: String): IArticle?

    fun getAllArticles(success: (List<IArticle?>?) -> Unit, failure: (ReaderError) -> Unit)

    fun getMode(): ReleaseMode
}
