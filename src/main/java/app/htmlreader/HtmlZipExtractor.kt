package app.htmlreader

import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

class HtmlZipExtractor {

    fun extractAsync(htmlBox: HTMLBox, onResult: (file: File?) -> Unit) {
        runOnBGThread {
            val htmlFile = extractHtmlFile(htmlBox)
            runOnUiThread {
                onResult(if (htmlFile.exists()) htmlFile else null)
            }
        }
    }

    private fun extractHtmlFile(htmlBox: HTMLBox): File {
        val zipFile = File(htmlBox.htmlZipFilePath)
        val destination = File(htmlBox.htmlZipFilePath.replace(".zip", ""))
        if (!destination.exists()) {
            try {
                unzip(zipFile, destination)
            } catch (ex: java.lang.Exception) {
                destination.delete()
            }
        }
        return destination
    }

    @Throws(IOException::class)
    fun unzip(zipFilePath: File, destDirectory: File) {
        if (!destDirectory.exists()) {
            destDirectory.mkdirs()
        }
        ZipFile(zipFilePath).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                zip.getInputStream(entry).use { input ->
                    val entryDestination = "$destDirectory${File.separator}${entry.name}"
                    // Entries resolving outside the destination directory are skipped
                    if (!File(entryDestination).canonicalPath.startsWith(destDirectory.canonicalPath + File.separator)) {
                        return@use
                    }
                    if (entry.isDirectory) {
                        File(entryDestination).mkdir()
                    } else {
                        FileOutputStream(File(entryDestination)).use { output ->
                            input.copyTo(output)
                        }
                    }
                }
            }
        }
    }
}
