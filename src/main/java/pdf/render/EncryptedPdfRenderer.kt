/*
 * Renders one page by first asking the assets repository to locate it by page number. It then
 * passes the returned file path and page index, with the draw region, target bitmap and
 * cancellation check, to the inherited renderFile. Repository failures and thrown exceptions both
 * reach the caller's listener through onFailure.
 */
package pdf.render

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.pdf.AssetsRepository
import app.article.ArticlesResult
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.repository.BaseListener
import java.io.File

internal class EncryptedPdfRenderer(context: Context, assetsRepository: AssetsRepository) :
    PdfiumRenderer(context, assetsRepository) {

    fun renderPage(
        page: Page,
        startX: Int,
        startY: Int,
        drawSizeX: Int,
        drawSizeY: Int,
        bitmap: Bitmap?,
        isCancelled: () -> Boolean,
        listener: BaseListener<Bitmap>
    ) {
        // Exceptions thrown out of the loadPage call are logged and wrapped in PagePDFRenderError,
        // so the listener hears of the failure instead of the exception escaping.
        try {
            assetsRepository.loadPage(
                page.number,
                object : BaseListener<Any> {
                    // The page index given to renderFile comes from the result, not from
                    // page.number, because the result names both a file and an index inside it.
                    fun onResult(result: ArticlesResult) {
                        renderFile(
                            File(result.path),
                            result.pageIndex,
                            startX,
                            startY,
                            drawSizeX,
                            drawSizeY,
                            bitmap,
                            isCancelled,
                            listener
                        )
                    }

                    override fun onSuccessListener(result: @JvmSuppressWildcards Any) {
                        onResult(result as ArticlesResult)
                    }

                    // Loading errors are logged and passed on to the listener unchanged.
                    override fun onFailure(error: ReaderError) {
                        Log.e(TAG4, "$error", error)
                        listener.onFailure(error)
                    }
                }
            )
        } catch (error: Throwable) {
            Log.e(TAG4, "$error", error)
            listener.onFailure(ReaderError.IssueError.PagePDFRenderError("Encrypted PDF render failed", error))
        }
    }

    companion object {
        private val TAG4 = "a"
    }

}
