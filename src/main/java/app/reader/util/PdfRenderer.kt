/*
 * Adds default arguments to PdfRenderer.Page.render: no clip rectangle, no transform matrix and
 * display render mode.
 */
package app.reader.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer

fun PdfRenderer.Page.renderPage(
    bitmap: Bitmap,
    rect: Rect? = null,
    matrix: Matrix? = null,
    renderMode: Int = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
) {
    render(bitmap, rect, matrix, renderMode)
}
