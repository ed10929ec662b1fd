package app.pages.core

import com.evdarix.onereader.data.error.ReaderError

/** Told when a page file is ready (file name, page index in that file) or failed. */
interface PageListener {
    fun onReady(filename: String, pageIndex: Int)
    fun onError(readerError: ReaderError)
}
