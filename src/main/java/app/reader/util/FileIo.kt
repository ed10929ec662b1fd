/*
 * File helpers: one opens a path read-only as a ParcelFileDescriptor, returning null when the file
 * is absent, the other copies a stream into a file.
 */
package app.reader.util

import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun openFileDescriptor(filePath: String): ParcelFileDescriptor? {
    val file = File(filePath)
    return if (file.exists()) {
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    } else {
        null
    }
}

fun File.copyStreamToFile(inputStream: InputStream) {
    // use closes the output stream even if copying throws; the input stream stays open for the
    // caller to close.
    FileOutputStream(this).use { outputStream ->
        inputStream.copyTo(outputStream)
    }
}
