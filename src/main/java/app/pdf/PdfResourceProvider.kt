/*
 * Supplies a reader with page PDFs, page images, article images and layout boxes, fetching them
 * through the product repository and keeping downloaded files in a disk cache. PDF page loads are
 * coordinated through a shared page store. Each caller registers a listener for a page index, and
 * only a request that finds the page idle starts work. That work ends by marking the page ready or
 * errored and notifying every registered listener. Rendering opens a cached PDF file and draws one
 * page into a new bitmap, while release marks the provider unloaded and tears down the cache and
 * page store.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.util.Log
import android.util.Size
import app.article.ArticlesResult
import app.article.PageListener
import app.pages.PageStore
import app.reader.util.openFileDescriptor
import app.reader.util.renderPage
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import java.io.File
import java.io.InputStream

/**
 * The constructor context is used only to build the disk cache, and only its application context
 * is kept.
 */
class PdfResourceProvider(
    context: Context,
    private val readerSettings: ReaderSettings,
    private val productRepository: ProductRepository,
    private val pdfPageLoaderManager: PageStore
) : AssetsRepository {

    /**
     * Lazy, so the disk cache is created on first use; release also touches it, which creates it
     * if nothing else has.
     */
    private val fileCache: FileCache by lazy { DiskPageCache(context.applicationContext) }
    /**
     * Set once by release and never reset; only isLoaded reads it.
     */
    private var released = false


    /**
     * Each cleanup has its own try, so a failure to close the cache still lets the page store be
     * cleared; failures are only logged.
     */
    override fun release() {
        released = true
        try {
            fileCache.close()
        } catch (error: Throwable) {
            Log.i(TAG, "File cache could not be closed", error)
        }
        try {
            pdfPageLoaderManager.clear()
        } catch ( error: Throwable) {
            Log.i(TAG, "Pdf page loader could not be cleared", error)
        }
    }

    override fun isDebugBoxes(): Boolean = readerSettings.debugBoxes

    override fun isLoaded(): Boolean = !released

    override fun loadArticleImage(
        articleImage: ArticleImage,
        context: Context,
        uiCancellableTask: UiThreadListener
    ) {
        // A local copy wins only if the file still exists; a stale path falls through to the
        // server path.
        if (articleImage.localPath != null && File(articleImage.localPath).exists()) {
            uiCancellableTask.onSuccessListener(articleImage.localPath)
        } else if (articleImage.serverPath != null) {
            // Submitted without a view target, so the outcome reaches the caller only through
            // ArticleImageListener; DATA caches the original downloaded bytes.
            Glide.with(context)
                .load(articleImage.serverPath)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(ArticleImageListener(uiCancellableTask, articleImage))
                .submit()
        } else {
            uiCancellableTask.onFailure(
                ReaderError.IssueError.ArticleImageRenderError(
                    "localPath and serverPath are null"
                )
            )
        }
    }

    override fun loadLdUri(
        context: Context,
        index: Int,
        size: Size?,
        uiCancellableTask: UiThreadListener
    ) {
        // The repository resolves the URI asynchronously; the file cache then reports success or
        // failure to the same task.
        productRepository.getResourceLDUri(index, { ldUri ->
            fileCache.loadPageImage(context, ldUri, size, uiCancellableTask)
        }, { error ->
            uiCancellableTask.onFailure(error)
        })
    }

    override fun loadThumbnailUri(
        context: Context,
        index: Int,
        size: Size?,
        uiCancellableTask: UiThreadListener
    ) {
        productRepository.getResourceThumbnailUri(index, { thumbnailUri ->

            fileCache.loadPageImage(context, thumbnailUri, size, uiCancellableTask)
        }, { error ->
            uiCancellableTask.onFailure(error)
        })
    }


    /**
     * Reports a page's cached PDF path through onSuccess, starting a download only when the page
     * store has no work recorded for that index.
     */
    private fun loadPdfPages(pageIndex: Int, onSuccess: (String, Int) -> Unit, onError: (ReaderError) -> Unit) {
        val url = productRepository.getResourcePDFFileName(pageIndex)
        // Uses the last path segment as the cache file name, e.g. "issues/7/p3.pdf" gives
        // "p3.pdf"; a URL with no slash is used whole.
        val fileName = url.split("/").last()
        synchronized(pdfPageLoaderManager) {
            // The listener is registered before the state checks, so it is notified whether the
            // page is already ready, already errored, or finishes later.
            pdfPageLoaderManager.addListener(pageIndex, PageListener(onSuccess, onError))

            if (pdfPageLoaderManager.isReady(pageIndex)) {
                pdfPageLoaderManager.notifyReady(pageIndex)
            }
            if (pdfPageLoaderManager.isError(pageIndex)) {
                pdfPageLoaderManager.notifyErrors(pageIndex)
            }

            // Only an idle page starts work; marking it started while holding the lock makes a
            // second caller skip this branch.
            if (pdfPageLoaderManager.isIdle(pageIndex)) {
                synchronized(pdfPageLoaderManager) {
                    pdfPageLoaderManager.markStarted(pageIndex)
                }
                val file = fileCache.getCachedFile(fileName)

                // If the store does not know this file path, the PDF is downloaded and saved, and
                // PdfFileListener records the outcome.
                if (!pdfPageLoaderManager.hasFile(file.absolutePath)) {
                    productRepository.getResourcePDF(pageIndex, { pdfInputStream, _ ->
                        fileCache.saveStream(pdfInputStream, fileName, PdfFileListener(pageIndex))
                    }, { error ->
                        pdfPageLoaderManager.markError(pageIndex, error)
                        pdfPageLoaderManager.notifyErrors(pageIndex)
                    })
                } else {
                    // The store already knows the file, so the page becomes ready without
                    // downloading.
                    pdfPageLoaderManager.markReady(pageIndex, file.absolutePath)
                    pdfPageLoaderManager.notifyReady(pageIndex)
                }
            }
        }
    }

    override fun loadPage(index: Int, listener: BaseListener<in ArticlesResult>) {
        // The PDF path and index from the page store are wrapped into an ArticlesResult.
        loadPdfPages(index, { filename, osIndex ->
            listener.onSuccessListener(ArticlesResult(filename, osIndex))
        }, { error -> listener.onFailure(error) })
    }

    override fun renderPage(filename: String, pageIndex: Int): Bitmap {
        // A missing file raises Error, not an Exception, so ordinary Exception handlers will not
        // catch it.
        val fd = openFileDescriptor(filename) ?: throw Error(
            "getBitmapFromPdf: filename: $filename doesn't exist in cache"
        )

        PdfRenderer(fd).use { renderer ->
            require(pageIndex in 0 until renderer.pageCount) {
                throw Error("getBitmapFromPdf: pageNumber: $pageIndex out of index")
            }

            // The nested use blocks close the page and then the renderer, even though the bitmap
            // is returned from inside them.
            renderer.openPage(pageIndex).use { page ->

                // Create a bitmap to render the page into, based on the page size
                return Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888).also {
                    // An identity Matrix is passed, so no scaling or translation is requested; the
                    // bitmap has the page's own width and height.
                    page.renderPage(it, matrix = Matrix())
                }
            }
        }
    }

    /**
     * Passes straight through to the repository with the same callbacks.
     */
    override fun getBoxes(
        issueOSIndex: Int,
        onSuccessListener: (List<Box>, Int) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    ) = productRepository.getBoxes(issueOSIndex, onSuccessListener, onErrorListener)

    private inner class PdfFileListener(private val pageIndex: Int) : BaseListener<Any?> {
        // Assumes the cache delivers a File; any other result type throws ClassCastException.
        override fun onSuccessListener(result: Any?) = onFileReady(result as File)
        override fun onFailure(readerError: ReaderError) {
            pdfPageLoaderManager.markError(pageIndex, readerError)
            pdfPageLoaderManager.notifyErrors(pageIndex)
        }

        fun onFileReady(result: File) {
            pdfPageLoaderManager.markReady(pageIndex, result.absolutePath)
            pdfPageLoaderManager.notifyReady(pageIndex)
        }
    }

    /**
     * Maps Glide outcomes for an article image to the UI listener.
     */
    private class ArticleImageListener(
        private val listener: UiThreadListener,
        private val image: ArticleImage
    ) : RequestListener<android.graphics.drawable.Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<android.graphics.drawable.Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            listener.onFailure(
                ReaderError.IssueError.ArticleImageRenderError(
                    "Error while downloading image",
                    e
                )
            )
            // Returning false leaves Glide's normal failure handling in place.
            return false
        }

        override fun onResourceReady(
            resource: android.graphics.drawable.Drawable,
            model: Any,
            target: Target<android.graphics.drawable.Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Only a BitmapDrawable counts as success, and the server path is reported rather than
            // the drawable.
            if (resource is BitmapDrawable) {
                listener.onSuccessListener(image.serverPath)
            } else {
                listener.onFailure(
                    ReaderError.IssueError.ArticleImageRenderError(
                        "Downloaded image is not a bitmap"
                    )
                )
            }
            // Returning true tells Glide the resource was handled here.
            return true
        }
    }

    companion object {
        private const val TAG = "PdfResourceProvider"
    }
}
