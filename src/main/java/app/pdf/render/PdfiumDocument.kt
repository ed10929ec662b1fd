package app.pdf.render

import android.graphics.Bitmap
import java.io.File
import lifecycle.Destroyable

/** Renders a region of a PDF page into a bitmap. */
interface PdfiumDocument : Destroyable {
    fun renderPage(
        file: File?,
        pageNumber: Int,
        pageWidth: Int,
        pageHeight: Int,
        offsetX: Int,
        offsetY: Int,
        bitmap: Bitmap?,
        isCancelled: () -> Boolean,
    )
}
