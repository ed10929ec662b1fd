/*
 * Prints a single bitmap through Android's print framework. onLayout reports one photo page, and
 * onWrite then renders the bitmap onto one PDF page sized to its pixel dimensions and writes that
 * page to the destination descriptor. Orientation only chooses between landscape and portrait A4
 * as the media size in the print attributes.
 */
package app.reader.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import java.io.FileOutputStream
import java.io.OutputStream

class PdfPrintAdapter(
    private val mContext: Context,
    private val mBitmap: Bitmap,
    private val mJobName: String,
    private val mOrientation: Orientation
) : PrintDocumentAdapter() {

    enum class Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle
    ) {
        // Cancellation is checked here before any layout is reported.
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        val builder = PrintDocumentInfo.Builder(mJobName)
        builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO).setPageCount(1)
        val info = builder.build()
        // Passing true marks the layout as changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(info, true)
    }

    /**
     * The one page is written whatever ranges are requested, and the callback then reports
     * ALL_PAGES.
     */
    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        val size = if (mOrientation == Orientation.LANDSCAPE) {
            PrintAttributes.MediaSize.ISO_A4.asLandscape()
        } else {
            PrintAttributes.MediaSize.ISO_A4.asPortrait()
        }

        try {
            val outputStream: OutputStream = FileOutputStream(destination.fileDescriptor)
            // The resolution reuses the bitmap's width and height as horizontal and vertical DPI,
            // with id and label both set to "pdf".
            val attributes = PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(size)
                .setResolution(
                    PrintAttributes.Resolution(
                        "pdf",
                        "pdf",
                        mBitmap.width,
                        mBitmap.height
                    )
                )
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()

            //Begin print
            val document = PrintedPdfDocument(mContext, attributes)
            // The page is sized in PostScript points equal to the bitmap's pixel size, so a
            // 600x800 bitmap yields a 600x800-point page with the bitmap drawn unscaled at the
            // origin.
            val context =
                PdfDocument.PageInfo.Builder(mBitmap.width, mBitmap.height, 1).create()
            // startPage and finishPage must be paired before writeTo, which serializes the
            // finished pages.
            val page = document.startPage(context)

            val canvas = page.canvas
            canvas.drawBitmap(mBitmap, 0f, 0f, null)

            document.finishPage(page)

            document.writeTo(outputStream)
            document.close()
            outputStream.close()
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // Any exception is reported to the framework as a write failure carrying the
            // exception's text.
            callback.onWriteFailed(e.toString())
        }
    }
}
