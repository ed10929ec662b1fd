/*
 * Gives the whole process one shared set of executors, built lazily on the first getInstance call.
 * The disk executor has a single thread, so disk tasks run one at a time in submission order.
 * Network work gets a fixed pool of three threads, and a third executor posts tasks to the main
 * thread.
 */
package com.evdarix.standalone.app.lefigaro.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor(
    val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor
) {
    companion object {
        private val LOCK = Any()
        private var INSTANCE: AppExecutors? = null

        fun getInstance(): AppExecutors {
            if (INSTANCE == null) {
                // Checking again inside the lock stops two threads that both saw null from each
                // building their own executors.
                synchronized(LOCK) {
                    if (INSTANCE == null) {
                        val diskIO = Executors.newSingleThreadExecutor()
                        val networkIO = Executors.newFixedThreadPool(3)
                        val mainThread = MainThreadExecutor()
                        INSTANCE = AppExecutors(diskIO, networkIO, mainThread)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
