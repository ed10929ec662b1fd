/*
 * Runs work on one background thread and delivers each result on the Android main thread. A caller
 * passes a producer and a consumer to execute. Because the executor has a single thread, submitted
 * tasks run one at a time in submission order.
 */
package com.evdarix.reader.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackgroundExecutor {

    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * If inBackground throws, the exception stays on the worker thread and inForeground is never
     * posted for that task.
     */
    fun <T : Any> execute(inBackground: () -> T, inForeground: (T) -> Unit) {
        executorService.execute {
            val data = inBackground()
            handler.post {
                inForeground(data)
            }
        }
    }

    protected fun finalize() {
        if (!executorService.isShutdown) {
            executorService.shutdown()
        }
    }
}
