// Stand-in for Pdfium's document handle (com.shockwave.pdfium.PdfDocument, as the reader names it); see PdfiumCore.
package app.pdf.document

import android.os.ParcelFileDescriptor

class PdfDocument(parcelFileDescriptor: ParcelFileDescriptor)
