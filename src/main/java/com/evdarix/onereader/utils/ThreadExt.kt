/*
 * Runs a block either on a newly started background thread or posted to the main thread's looper.
 */
package com.evdarix.onereader.utils

import android.os.Handler
import android.os.Looper

fun runOnBGThread(action: () -> Unit) {
    Thread {
        action()
    }.start()
}

fun runOnUiThread(action: () -> Unit) {
    Handler(Looper.getMainLooper())
        .post {
            action()
        }
}
