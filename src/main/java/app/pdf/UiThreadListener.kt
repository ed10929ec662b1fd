/*
 * Wraps a listener and passes each failure or success to it through runOnUiThread; after clear,
 * callbacks go nowhere.
 */
package app.pdf

import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnUiThread

class UiThreadListener(private var listener: BaseListener<*>?): BaseListener<Any?> {

    /**
     * The lambdas read the field only when they run, so callbacks after clear reach no one.
     */
    fun clear() {
        listener = null
    }

    override fun onFailure(readerError: ReaderError) {
        runOnUiThread {
            listener?.onFailure(readerError)
        }
    }

    override fun onSuccessListener(result: Any?) {
        runOnUiThread{
            // The cast removes the star projection so that result can be passed on, without
            // checking its type.
            @Suppress("UNCHECKED_CAST")
            (listener as BaseListener<Any?>?)?.onSuccessListener(result)
        }
    }
}
