package app.pages

import app.pages.core.PageListener
import com.evdarix.onereader.data.error.ReaderError

/** State of the page PDF files of an issue: which are loading, ready (with their file) or failed, and who waits for them. */
interface PageStore {
    fun isReady(page: Int): Boolean
    fun isIdle(page: Int): Boolean
    fun isError(page: Int): Boolean
    fun hasFile(filename: String): Boolean
    fun addListener(page: Int, listenerBlock: PageListener)
    fun markStarted(page: Int)
    fun markReady(page: Int, filename: String)
    fun markError(page: Int, readerError: ReaderError)
    fun notifyReady(page: Int)
    fun notifyErrors(page: Int)
    fun clear()
}
