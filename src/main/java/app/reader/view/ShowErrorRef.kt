/*
 * Lets a ReaderFragment be passed where a (ReaderError) -> Unit callback is expected, and forwards
 * each error to its showError.
 */
package app.reader.view

import com.evdarix.onereader.data.error.ReaderError

class ShowErrorRef(private val receiver: ReaderFragment) : (ReaderError) -> Unit {
    /**
     * Exposes the private receiver so showError can reach the fragment through this accessor.
     */
    companion object {
        fun getReceiver(ref: ShowErrorRef): ReaderFragment = ref.receiver
    }
    fun showError(error: ReaderError) {
        getReceiver(this).showError(error)
    }

    override fun invoke(error: ReaderError) {
        showError(error)
    }
}
