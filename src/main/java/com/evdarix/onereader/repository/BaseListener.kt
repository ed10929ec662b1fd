package com.evdarix.onereader.repository

import com.evdarix.onereader.data.error.ReaderError

/** Callback of an asynchronous reader task. */
interface BaseListener<T> {

    fun onSuccessListener(result: T) {}

    fun onFailure(readerError: ReaderError) {}
}
