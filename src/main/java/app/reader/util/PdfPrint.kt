/*
 * Wraps a bitmap in a PdfPrintAdapter so the print framework can print it as one page.
 */
package app.reader.util

import android.content.Context
import android.graphics.Bitmap

fun Bitmap.createPdfPrintAdapter(
    jobName: String,
    context: Context,
    orientation: PdfPrintAdapter.Orientation
) = PdfPrintAdapter(context, this, jobName, orientation)
