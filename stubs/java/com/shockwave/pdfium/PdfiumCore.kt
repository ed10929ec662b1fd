// Stand-in for Pdfium's PdfiumCore (com.shockwave.pdfium, obfuscated member names as the reader calls them):
// Pdfium's native libraries can't load on the JVM, so this plain renderer opens the file and draws nothing.
package com.shockwave.pdfium

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import app.pdf.document.PdfDocument

class PdfiumCore(@Suppress("UNUSED_PARAMETER") context: Context) {

    /** newDocument */
    fun a(fd: ParcelFileDescriptor): PdfDocument = PdfDocument(fd)

    /** openPage */
    fun a(document: PdfDocument, pageIndex: Int): Long = pageIndex.toLong()

    /** renderPageBitmap: draws nothing. */
    @Suppress("UNUSED_PARAMETER")
    fun a(document: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int, sizeX: Int, sizeY: Int) = Unit

    /** closeDocument */
    fun a(document: PdfDocument) = Unit
}
