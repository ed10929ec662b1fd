/*
 * Tracks per-page loading state for a reader by keeping one PageLoader per page number in a queue
 * built by limitedQueue with a limit of 6. Every public method locks on that queue, looks up or
 * creates the page's loader, and passes the state query or change on to it.
 */
package app.pages

import app.pages.core.PageListener
import app.pages.core.PageLoader
import app.reader.util.limitedQueue
import com.evdarix.onereader.data.error.ReaderError
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class PageLoaderRegistry : PageStore {

    /**
     * This queue also serves as the lock for every method, because the lookup followed by an add
     * in getLoader has to happen as one atomic step.
     */
    private val pdfPageLoaderList: Queue<PageLoader> by limitedQueue(ConcurrentLinkedQueue(), 6)

    /**
     * Asking about a page that has no loader yet creates and registers a new loader as a side
     * effect.
     */
    override fun isReady(page: Int): Boolean = synchronized(pdfPageLoaderList) {
        getLoader(page).isReady
    }

    override fun isError(page: Int): Boolean = synchronized(pdfPageLoaderList) {
        getLoader(page).isError
    }

    override fun isIdle(page: Int): Boolean = synchronized(pdfPageLoaderList) {
        getLoader(page).isIdle
    }

    override fun hasFile(filename: String): Boolean = synchronized(pdfPageLoaderList) {
        // Unlike the page methods, this never creates a loader. It checks only the first loader
        // whose fileName matches, and returns false when no loader matches.
        val loader = pdfPageLoaderList.firstOrNull { it.fileName == filename }
        loader?.isReady ?: false
    }

    override fun addListener(page: Int, listenerBlock: PageListener) = synchronized(pdfPageLoaderList) {
        getLoader(page).addListener(listenerBlock)
    }

    override fun markStarted(page: Int) = synchronized(pdfPageLoaderList) {
        getLoader(page).startLoading()
    }

    override fun markReady(page: Int, filename: String) = synchronized(pdfPageLoaderList) {
        getLoader(page).setFile(filename)
    }

    override fun markError(page: Int, readerError: ReaderError) = synchronized(pdfPageLoaderList) {
        getLoader(page).setError(readerError)
    }

    override fun notifyReady(page: Int) = synchronized(pdfPageLoaderList) {
        getLoader(page).finishLoading()
    }

    override fun notifyErrors(page: Int) = synchronized(pdfPageLoaderList) {
        getLoader(page).cancelLoading()
    }

    override fun clear() = synchronized(pdfPageLoaderList) {
        pdfPageLoaderList.clear()
    }

    // Returns the loader for the page, creating and registering it if absent
    private fun getLoader(page: Int): PageLoader {
        // This is a linear scan. Callers must hold the queue lock, or two threads could each add a
        // loader for the same page.
        var loader = pdfPageLoaderList.firstOrNull { it.pageNumber == page }
        if (loader == null) {
            loader = PageLoader(page)
            pdfPageLoaderList.add(loader)
        }
        return loader
    }

}
