/*
 * Declares the reader's operations on an issue's assets. Image loads report through UI-thread
 * listeners, page loads through a base listener, and boxes through success and error lambdas.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import app.article.ArticlesResult
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.repository.BaseListener

/** The reader's access to an issue's page files, page images, article images and boxes. */
interface AssetsRepository {
    fun release()
    fun isDebugBoxes(): Boolean
    fun isLoaded(): Boolean
    fun loadArticleImage(articleImage: ArticleImage, context: Context, uiCancellableTask: UiThreadListener)
    fun loadLdUri(context: Context, index: Int, size: Size?, uiCancellableTask: UiThreadListener)
    fun loadThumbnailUri(context: Context, index: Int, size: Size?, uiCancellableTask: UiThreadListener)
    fun loadPage(index: Int, listener: BaseListener<in ArticlesResult>)
    /**
     * Unlike the other loaders, this returns its bitmap directly instead of through a callback.
     */
    fun renderPage(filename: String, pageIndex: Int): Bitmap
    fun getBoxes(issueOSIndex: Int, onSuccessListener: (List<Box>, Int) -> Unit, onErrorListener: (ReaderError) -> Unit)
}
