package app.pages.core

import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentLinkedQueue

/** Loading state of one page's PDF file, with the listeners waiting for it. */
class PageLoader(val pageNumber: Int) {
    private var state = PageState.IDLE
    private var error: ReaderError? = null
    private val listeners = ConcurrentLinkedQueue<PageListener>()
    var fileName: String? = null
        private set

    val isReady get() = state == PageState.READY
    val isError get() = state == PageState.ERROR
    val isIdle get() = state == PageState.IDLE

    fun addListener(listener: PageListener) {
        listeners.add(listener)
    }

    fun startLoading() {
        state = PageState.STARTED
    }

    fun setFile(filename: String) {
        fileName = filename
        state = PageState.READY
    }

    fun setError(readerError: ReaderError) {
        error = readerError
        state = PageState.ERROR
    }

    /** Ends the wait of the listeners with the page's file (one PDF per page: page index 0). */
    fun finishLoading() {
        val file = fileName ?: return
        while (true) listeners.poll()?.onReady(file, 0) ?: break
    }

    /** Ends the wait of the listeners with the page's error. */
    fun cancelLoading() {
        val readerError = error ?: return
        while (true) listeners.poll()?.onError(readerError) ?: break
    }
}
