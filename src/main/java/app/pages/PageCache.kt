/*
 * Tracks per-page load state, delivered file names and one-shot listeners in concurrent maps keyed
 * by page number, implementing PageStore. A loader is expected to call markStarted, then either
 * markReady followed by notifyReady, or markError followed by notifyErrors. The notify calls hand
 * the result to the listeners queued for that page and remove them from the queue. File names
 * carry a page number after '#', which is parsed into pageNumbers when a page is marked ready.
 * Methods that change state lock on the instance, while the state queries read the maps without
 * that lock.
 */
package app.pages

import android.util.Log
import app.pages.core.PageListener
import app.pages.core.PageState
import app.reader.util.synchronizedProperty
import app.theme.invokeIfAllNotNull
import app.theme.invokeIfBothNotNull
import com.evdarix.onereader.data.error.ReaderError
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

class PageCache : PageStore {

    companion object {
        private val TAG = PageCache::class.simpleName
    }

    private val states = ConcurrentHashMap<Int, PageState>()
    private val filename = ConcurrentHashMap<Int, String>()
    private val listeners = ConcurrentHashMap<Int, ConcurrentLinkedQueue<PageListener>>()
    /**
     * Holds the number parsed from the '#' suffix of the name given to markReady, so "doc#5"
     * stores 5.
     */
    private val pageNumbers = ConcurrentHashMap<Int, Int>()

    /**
     * One error is shared by all pages, and each markError overwrites it, so notifyErrors reports
     * the most recent error whichever page failed.
     */
    private var readerError: ReaderError? by synchronizedProperty(null)

    override fun isReady(page: Int): Boolean =
        states.containsKey(page) && states[page] == PageState.READY

    /**
     * A page with no recorded state counts as idle, so a page never seen before reads as idle.
     */
    override fun isIdle(page: Int): Boolean =
        !states.containsKey(page) || states[page] == PageState.IDLE

    override fun isError(page: Int): Boolean =
        states.containsKey(page) && states[page] == PageState.ERROR

    /**
     * Compares base names only, so a query for "doc#7" matches a stored "doc#3".
     */
    override fun hasFile(filename: String): Boolean = this.filename.values.any {
        it.baseName() == filename.baseName()
    }

    override fun addListener(page: Int, listenerBlock: PageListener) {
        // The check and the insert run under the instance lock, so two callers cannot each install
        // a fresh queue and lose a listener.
        synchronized(this) {
            if (!listeners.containsKey(page)) {
                listeners[page] = java.util.concurrent.ConcurrentLinkedQueue()
            }
            listeners[page]?.add(listenerBlock)
        }
    }

    override fun markStarted(page: Int) {
        synchronized(this) {
            states[page] = PageState.STARTED
        }
    }

    override fun markReady(page: Int, filename: String) {
        synchronized(this) {
            pageNumbers[page] = filename.fromPageName()
            this.filename[page] = filename
            states[page] = PageState.READY
        }
    }

    override fun notifyReady(page: Int) {
        synchronized(this) {
            if (listeners.containsKey(page)) {
                invokeIfAllNotNull(listeners[page], filename[page], pageNumbers[page]) { listenerBlockQueue, filename, pageNumber ->
                    val iterator = listenerBlockQueue.iterator()
                    var fileNameToSend = filename
                    // Swaps in the first stored name that shares the base name. ConcurrentHashMap
                    // iteration order is unspecified, so when several pages share a base, any of
                    // their names may be sent.
                    this.filename.values.firstOrNull { file -> filename.baseName() == file.baseName() }?.let {
                        fileNameToSend = it
                    }
                    while (iterator.hasNext()) {
                        val listener = iterator.next()
                        // Listeners receive a zero-based index, so "doc#5" yields onReady(name,
                        // 4). Each listener is removed after its call, so a later notify does not
                        // call it again.
                        listener.onReady(fileNameToSend, pageNumber - 1)
                        iterator.remove()
                    }
                }

                // Writes a debug line per base name listing its pages, e.g. {1:"a#1", 2:"a#2"}
                // logs "a: [1, 2]".
                filename.toList()
                    .groupBy { it.second.baseName() }
                    .mapValues { it.value.map { value -> value.first } }
                    .forEach { (fileName, pages) ->
                        Log.d(TAG, "${fileName}: [${pages.joinToString(", ")}]")
                    }
            }
        }

    }

    override fun markError(page: Int, readerError: ReaderError) {
        synchronized(this) {
            this.readerError = readerError
            states[page] = PageState.ERROR
        }
    }

    override fun clear() {
        synchronized(this) {
            listeners.clear()
            filename.clear()
            states.clear()
            readerError = null
        }
    }

    override fun notifyErrors(page: Int) {
        synchronized(this) {
            if (listeners.containsKey(page)) {
                invokeIfBothNotNull(listeners[page], readerError) { listenerBlockQueue, readerError ->
                    val iterator = listenerBlockQueue.iterator()
                    while (iterator.hasNext()) {
                        val listener = iterator.next()
                        listener.onError(readerError)
                        iterator.remove()
                    }
                }
            }
        }
    }

    // File names have the form "<base>#<page number>"
    private fun String.baseName(): String = split("#").first()

    /**
     * Throws NumberFormatException when the text after the last '#' is not an integer, including a
     * name without '#' whose whole text is not a number.
     */
    private fun String.fromPageName(): Int = split("#").last().toInt()

}
