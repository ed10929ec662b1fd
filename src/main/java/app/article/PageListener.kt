/*
 * Wraps two lambdas as a page listener: readiness forwards the file name and page index to
 * onSuccess, and errors go to onFailure.
 */
package app.article

import com.evdarix.onereader.data.error.ReaderError

class PageListener(
    private val onSuccess: (String, Int) -> Unit,
    private val onFailure: (ReaderError) -> Unit
) : app.pages.core.PageListener {
    override fun onReady(filename: String, pageIndex: Int) = onSuccess(filename, pageIndex)
    override fun onError(readerError: ReaderError) = onFailure(readerError)
}
