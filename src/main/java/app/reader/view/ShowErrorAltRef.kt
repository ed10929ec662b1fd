/*
 * Wraps a ReaderFragment as a (ReaderError) -> Unit function, so invoking it hands each error to
 * that fragment's showError.
 */
package app.reader.view

import com.evdarix.onereader.data.error.ReaderError

class ShowErrorAltRef(private val receiver: ReaderFragment) : (ReaderError) -> Unit {
    companion object {
        fun getReceiver(ref: ShowErrorAltRef): ReaderFragment = ref.receiver
    }
    fun showError(error: ReaderError) {
        getReceiver(this).showError(error)
    }

    /**
     * Calling the object as a function goes through showError, then the companion accessor, to the
     * wrapped fragment.
     */
    override fun invoke(error: ReaderError) {
        showError(error)
    }
}
