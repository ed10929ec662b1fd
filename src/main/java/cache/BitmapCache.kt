package cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Renders tile bitmaps in the background, as many at a time as the renderers start; a queued tile can be cancelled. */
class BitmapCache {

    private val executor = Executors.newCachedThreadPool()
    private val tasks = ConcurrentHashMap<Any, Future<*>>()
    private val cancelled = ConcurrentHashMap.newKeySet<Any>()

    fun queue(tile: Any, render: (isCancelled: () -> Boolean, onFinished: () -> Unit) -> Unit) {
        cancelled.remove(tile)
        tasks[tile] = executor.submit { render({ tile in cancelled }, { tasks.remove(tile) }) }
    }

    fun cancel(tile: Any) {
        cancelled.add(tile)
        tasks.remove(tile)?.cancel(false)
    }

    fun clear() = tasks.keys.forEach(::cancel)
}
