/*
 * Hands a ReaderSession to another component by wrapping it in a Binder placed in a Bundle, then
 * unwrapping it from an Intent's extras.
 */
package com.evdarix.onereader.data.session

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.util.Log

class ReaderSessionBinder(private val readerSession: ReaderSession) : Binder() {

    companion object {

        private const val TAG = "ReaderSessionBinder"

        fun from(readerSession: ReaderSession): Bundle {
            Log.v(TAG, "put $readerSession")

            return Bundle().apply {
                // This key must match the one read in get.
                putBinder("ReaderSession", ReaderSessionBinder(readerSession))
            }
        }

        fun get(intent: Intent): ReaderSession? {
            // Missing extras, a missing key or a binder of another type all throw here, and
            // runCatching turns each of them into a null result.
            val session = runCatching {
                val binder = intent.extras!!.getBinder("ReaderSession") as ReaderSessionBinder
                binder.readerSession.also { Log.v(TAG, "get $it") }
            }.getOrNull()

            return session
        }
    }
}
