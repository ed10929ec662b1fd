package app.pdf

import android.content.Context
import android.net.Uri
import android.util.Size
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import java.io.InputStream

/** Files of the pages copied to the cache, and their images. */
interface FileCache {
    fun loadPageImage(context: Context, imageUri: Uri, pageSize: Size?, listener: BaseListener<Any?>)
    fun getCachedFile(filename: String): File
    fun saveStream(inputStream: InputStream, filename: String, listener: BaseListener<Any?>)
    fun close()
}
