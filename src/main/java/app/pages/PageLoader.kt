/*
 * Holds one load state (idle, started, ready or error) with its file name or error, plus per-page
 * queues of waiting listeners. Callers register listeners, set the state through the mark methods,
 * then drain a page's queue with notifyReady or notifyErrors. clear resets everything to idle, and
 * mutations run under the instance lock.
 */
package app.pages

import app.pages.core.PageState.ERROR
import app.pages.core.PageState.IDLE
import app.pages.core.PageState.READY
import app.pages.core.PageState.STARTED
import app.pages.core.PageListener
import app.reader.util.synchronizedProperty
import app.theme.invokeIfBothNotNull
import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

class PageLoader : PageStore {
    private var status by synchronizedProperty(IDLE)
    private var readerError by synchronizedProperty<ReaderError?>(null)
    private var filename by synchronizedProperty<String?>(null)
    /**
     * Keyed by page number; each queue holds listeners not yet notified.
     */
    private val listenerQueues = ConcurrentHashMap<Int, ConcurrentLinkedQueue<PageListener>>()

    override fun addListener(page: Int, listenerBlock: PageListener) {
        // Checking for and creating the queue under the lock stops a concurrent addListener for
        // the same page from replacing a queue that already holds a listener.
        synchronized(this) {
            if (!listenerQueues.containsKey(page)) {
                listenerQueues[page] = ConcurrentLinkedQueue()
            }
            listenerQueues[page]?.add(listenerBlock)
        }
    }

    /**
     * The page argument is not consulted: one status is shared by all pages, as in isIdle, isError
     * and markStarted.
     */
    override fun isReady(page: Int): Boolean {
        return status == READY
    }

    override fun markStarted(page: Int) {
        synchronized(this) {
            status = STARTED
        }
    }

    override fun hasFile(filename: String): Boolean {
        // True only while the status is ready and markReady stored this same name.
        return status == READY && this.filename == filename
    }

    override fun isIdle(page: Int): Boolean {
        return status == IDLE
    }

    override fun markError(page: Int, error: ReaderError) {
        synchronized(this) {
            readerError = error
            status = ERROR
        }
    }

    override fun markReady(page: Int, name: String) {
        synchronized(this) {
            filename = name
            status = READY
        }
    }

    /**
     * Pending listeners are dropped without being called.
     */
    override fun clear() {
        synchronized(this) {
            listenerQueues.clear()
            filename = null
            readerError = null
            status = IDLE
        }
    }

    override fun isError(page: Int): Boolean {
        return status == ERROR
    }

    override fun notifyErrors(page: Int) {
        synchronized(this) {
            if (listenerQueues.containsKey(page)) {
                // Each listener gets the stored error once and is removed, so a later call reaches
                // only listeners added since.
                invokeIfBothNotNull(listenerQueues[page], readerError) { queue, error ->
                    val iterator = queue.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onError(error)
                        iterator.remove()
                    }
                }
            }
        }
    }

    override fun notifyReady(page: Int) {
        synchronized(this) {
            if (listenerQueues.containsKey(page)) {
                invokeIfBothNotNull(listenerQueues[page], filename) { queue, file ->
                    val iterator = queue.iterator()
                    while (iterator.hasNext()) {
                        // Listeners get a zero-based index, so notifying page 3 passes 2.
                        iterator.next().onReady(file, page - 1)
                        iterator.remove()
                    }
                }
            }
        }
    }

}
