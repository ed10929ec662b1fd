/*
 * Renders one region of a PDF page into a caller-supplied bitmap through a PdfPageRenderer built
 * from the context, and reports the result through a BaseListener. Any throwable raised while
 * rendering is logged and passed on as a PagePDFRenderError; close releases the page renderer.
 */
package pdf.render

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.pdf.AssetsRepository
import app.pdf.render.PdfPageRenderer
import app.pdf.render.PdfiumDocument
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import lifecycle.Destroyable

internal abstract class PdfiumRenderer(mCtx: Context, protected val assetsRepository: AssetsRepository) :
    Destroyable {
    private val pdfiumWrapper: PdfiumDocument = PdfPageRenderer(mCtx)

    override fun close() {
        pdfiumWrapper.close()
    }

    fun renderFile(
        file: File,
        pageIndex: Int,
        startX: Int,
        startY: Int,
        drawSizeX: Int,
        drawSizeY: Int,
        bitmap: Bitmap?,
        isCancelled: () -> Boolean,
        listener: BaseListener<Bitmap>
    ) {
        try {
            pdfiumWrapper.renderPage(
                file, pageIndex, startX, startY, drawSizeX, drawSizeY, bitmap, isCancelled
            )
            // Success is reported only when a bitmap was given; with a null bitmap the render
            // still runs, but the listener gets no call at all.
            bitmap?.let { listener.onSuccessListener(it) }
        } catch (error: Throwable) {
            Log.e(TAG, "$error", error)
            listener.onFailure(ReaderError.IssueError.PagePDFRenderError("Pdfium render failed", error))
        }
    }

    companion object {
        private val TAG = "PdfiumRenderer"
    }

}
