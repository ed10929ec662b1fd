/*
 * Keeps page files in one private folder under the app cache directory and decodes page bitmaps
 * from those files through Glide. The folder is emptied when an instance is built and again on
 * close. Callers write a page with saveStream, get its path with getCachedFile, and decode it with
 * loadPageImage. Results and failures of those calls reach the caller through a BaseListener,
 * while failures to set up or clear the folder are thrown as CacheException.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.util.Size
import app.reader.util.copyStreamToFile
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import java.io.IOException
import java.io.InputStream

@Suppress("MagicNumber")
class DiskPageCache(context: Context) : FileCache {

    /**
     * Every page file lives directly in this folder, beside a .nomedia marker that clearing keeps.
     */
    private val cacheDir = File(context.cacheDir, "d5de27cf248f963c6be4904d")

    init {
        // Each instance starts with an empty folder, and a failure here is thrown out of the
        // constructor.
        clearCache("init")
    }

    /**
     * Can be called repeatedly, since an existing folder and marker are left as they are. The
     * CacheCreateException thrown inside the try leaves unchanged, because wrap returns a cause
     * that already has that type instead of nesting it.
     */
    private fun ensureCacheDir() {
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw CacheException.CacheCreateException.wrap()
            }

            val noMediaFile = File(cacheDir, ".nomedia")
            if (!noMediaFile.exists() && !noMediaFile.createNewFile()) {
                throw CacheException.CacheCreateException.wrap()
            }
        } catch (ex: Throwable) {
            throw CacheException.CacheCreateException.wrap(ex)
        }
    }

    private fun clearCache(reason: String) =
        synchronized(this) {
            try {
                ensureCacheDir()
                // The filter spares .nomedia, and a null listing skips deletion. The first file
                // that cannot be deleted stops the loop, so later files stay in place.
                cacheDir
                    .listFiles { _, filename -> filename != ".nomedia" }
                    ?.forEach { file ->
                        Log.v(TAG, "Deleting from $reason: ${file.name}")
                        if (!file.delete()) {
                            throw CacheException.CacheClearException.wrap()
                        }
                    }
                // A second listing logs the names that survived the pass.
                @Suppress("MaxLineLength")
                Log.v(
                    TAG,
                    StringBuilder().append("Remaining from ").append(reason).append(": ").append(
                        cacheDir
                            .listFiles { _, filename -> filename != ".nomedia" }
                            ?.map { file -> file.name }
                    ).toString()
                )
            } catch (ex: Throwable) {
                throw CacheException.CacheClearException.wrap(ex)
            }
        }

    override fun loadPageImage(context: Context, imageUri: Uri, pageSize: Size?, listener: BaseListener<Any?>) {
        try {
            Glide
                .with(context)
                .asBitmap()
                .load(imageUri.path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .let { builder -> pageSize?.let { builder.override(it.width, it.height) } ?: builder }
                .addListener(BitmapRequestListener(listener))
                .submit()
        } catch (ex: Throwable) {
            // Only errors thrown while building or submitting the request arrive here. Load
            // outcomes come through BitmapRequestListener.
            CacheException.PageImageException.wrap(cause = ex).let { exception ->
                listener.onFailure(ReaderError.IssueError.PageImageRenderError(exception.message!!, exception))
            }
        }
    }

    /**
     * Only builds the path. It neither checks that the file exists nor creates the folder.
     */
    override fun getCachedFile(filename: String): File = File(cacheDir, filename)

    override fun saveStream(inputStream: InputStream, filename: String, listener: BaseListener<Any?>) {
        try {
            ensureCacheDir()
            File(cacheDir, filename).also { file ->
                inputStream.use { _ ->
                    Log.v(TAG, "Will delete existing: ${file.exists()}; ${file.name}")
                    // An older file of the same name is removed first, because createNewFile
                    // returns false when the file already exists.
                    if (file.exists() && !file.delete()) {
                        throw CacheException.PageFileException.wrap("Existing file could not be deleted")
                    }
                    if (!file.createNewFile()) {
                        throw CacheException.PageFileException.wrap()
                    }
                    file.copyStreamToFile(inputStream)
                }
                Log.v(TAG, "File written: ${file.exists()}; ${file.name}")
                // The listener is called only after the stream has been closed.
                listener.onSuccessListener(file)
            }
        } catch (ex: Throwable) {
            // A CacheCreateException or an IOException from the copy becomes the cause of a new
            // PageFileException. A PageFileException is passed through unchanged, so "Existing
            // file could not be deleted" keeps its message.
            CacheException.PageFileException.wrap(cause = ex).let { exception ->
                listener.onFailure(ReaderError.IssueError.PagePDFRenderError(exception.message!!, exception))
            }
        }
    }

    override fun close() {
        // Empties the folder but keeps the folder and its .nomedia marker.
        clearCache("close")
    }

    @Suppress("TooGenericExceptionCaught")
    private class BitmapRequestListener<T : Any>(private val listener: BaseListener<Any?>) : RequestListener<T> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
            CacheException.PageImageException.wrap().let { exception ->
                listener.onFailure(ReaderError.IssueError.PageImageRenderError(exception.message!!, exception))
            }
            // Returning false lets Glide also tell the target about the failure.
            return false
        }

        override fun onResourceReady(resource: T, model: Any, target: Target<T>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return deliverBitmap(resource as Bitmap, model, target, dataSource, isFirstResource)
        }

        private fun deliverBitmap(resource: Bitmap, model: Any, target: Target<T>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            listener.onSuccessListener(resource)
            // Returning true tells Glide the bitmap has been handled, so the target is not given
            // it.
            return true
        }
    }

    @Suppress("EqualsOrHashCode")
    sealed class CacheException(message: String?, cause: Throwable?) : IOException(message, cause) {
        class CacheCreateException private constructor(message: String?, cause: Throwable?) : CacheException(message, cause) {
            companion object {
                fun wrap(cause: Throwable? = null): CacheCreateException {
                    return if (cause is CacheCreateException) cause else CacheCreateException("Cache could not be created", cause)
                }
            }
        }

        class CacheClearException private constructor(message: String?, cause: Throwable?) : CacheException(message, cause) {
            companion object {
                fun wrap(cause: Throwable? = null): CacheClearException {
                    return if (cause is CacheClearException) cause else CacheClearException("Cache could not be created", cause)
                }
            }
        }

        class PageFileException private constructor(message: String?, cause: Throwable?) : CacheException(message, cause) {
            companion object {
                fun wrap(message: String? = null, cause: Throwable? = null): PageFileException {
                    return if (cause is PageFileException) cause else PageFileException(message ?: "Page file could not be created", cause)
                }
            }
        }

        class PageImageException private constructor(message: String?, cause: Throwable?) : CacheException(message, cause) {
            companion object {
                fun wrap(message: String? = null, cause: Throwable? = null): PageImageException {
                    return if (cause is PageImageException) cause else PageImageException(message ?: "Image could not be loaded", cause)
                }
            }
        }
    }

    companion object {
        private const val TAG = "DiskPageCache"
    }
}
