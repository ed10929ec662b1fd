/*
 * Draws one page of a PDF file into a caller-supplied bitmap, giving up early when the
 * cancellation callback returns true. renderPage keeps the descriptor, PdfiumCore and document in
 * fields, fills a pooled bitmap through core calls and copies it onto the target over white. close
 * frees those fields and clears them, and renderPage always ends by calling it.
 */
package app.pdf.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.SizeF
import pool.BitmapPool
import app.pdf.document.PdfDocument
import app.tiles.TiledZoomRenderer
import com.shockwave.pdfium.PdfiumCore
import java.io.File

class PdfPageRenderer(private val context: Context) : PdfiumDocument {

  companion object {
    private val TAG = "PdfPageRenderer"
    private val DEBUG = false
  }

  /**
   * These fields live only for one renderPage call, and close resets each to null.
   */
  private var fileDescriptor: ParcelFileDescriptor? = null
  private var pdfiumCore: PdfiumCore? = null
  private var pdfDocument: PdfDocument? = null

  private val whitePaint =
      Paint().apply {
        color = Color.WHITE
      }

  /**
   * This stays null unless DEBUG is true, so drawCross draws nothing in normal builds.
   */
  private val borderPaint: Paint? by lazy {
    if (DEBUG) {
      Paint().apply {
        color = Color.RED
        strokeWidth = 10f
        style = Paint.Style.STROKE
      }
    } else null
  }

  override fun renderPage(
      file: File?,
      pageNumber: Int,
      pageWidth: Int,
      pageHeight: Int,
      offsetX: Int,
      offsetY: Int,
      bitmap: Bitmap?,
      isCancelled: () -> Boolean,
  ) {
    pdfiumCore = PdfiumCore(context)
    if (bitmap == null) {
      close()
      return
    }

    try {
      // Each cancellation check throws with its own step label, which the catch logs at debug
      // level rather than treating as an error.
      if (isCancelled()) throw InterruptedException("1")

      fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
      pdfDocument = pdfiumCore!!.a(fileDescriptor!!)
      pdfiumCore!!.a(pdfDocument!!, pageNumber)
      if (isCancelled()) throw InterruptedException("2")

      val bitmapPool = BitmapPool.of(context, TiledZoomRenderer.getConfig())
      // The inner finally returns this bitmap to the pool, even when cancellation or an error
      // stops drawing.
      val docLayerBitmap = bitmapPool.acquire()
      try {
        // The offsets are passed negated, so an offsetX of 512 goes in as -512.
        pdfiumCore!!.a(
            pdfDocument!!,
            docLayerBitmap,
            pageNumber,
            -offsetX,
            -offsetY,
            pageWidth,
            pageHeight,
        )

        if (isCancelled()) throw InterruptedException("3")

        val canvas = Canvas(bitmap)

        // The white fill comes first, so transparent areas of the pooled bitmap show as white.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(docLayerBitmap, 0f, 0f, whitePaint)

        drawCross(canvas, bitmap)
      } finally {
        bitmapPool.release(docLayerBitmap)
      }
    } catch (t: Exception) {
      if (t is InterruptedException) {
        Log.d(TAG, "Cancelled at step: ${t.message}")
      } else {
        // Errors other than cancellation are logged with the file and page and then rethrown, and
        // close still runs.
        Log.e(TAG, "Exception :: ${file} :: page :: ${pageNumber}", t)
        throw t
      }
    } finally {
      close()
    }
  }

  private fun drawCross(canvas: Canvas, bitmap: Bitmap) {
    borderPaint?.let {
      val bitmapSize = SizeF(bitmap.width.toFloat(), bitmap.height.toFloat())
      canvas.drawRect(0f, 0f, bitmapSize.width, bitmapSize.height, it)

      // The lines are inset by the stroke width: on a 1000x800 bitmap they run from (10,10) to
      // (990,790) and from (990,10) to (10,790).
      val halfPadding = it.strokeWidth
      val adjustedWidth = bitmapSize.width - halfPadding
      val adjustedHeight = bitmapSize.height - halfPadding
      // diagonal
      canvas.drawLine(halfPadding, halfPadding, adjustedWidth, adjustedHeight, it)
      // anti diagonal
      canvas.drawLine(adjustedWidth, halfPadding, halfPadding, adjustedHeight, it)
    }
  }

  override fun close() {
    pdfDocument?.let { doc -> pdfiumCore?.a(doc) }
    fileDescriptor?.close()
    // Nulling the fields after closing stops a second close call from closing them again.
    fileDescriptor = null
    pdfDocument = null
    pdfiumCore = null
  }
}
