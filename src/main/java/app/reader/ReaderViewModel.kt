/*
 * Holds an optional reader session for as long as the ViewModel lives and closes it when the
 * ViewModel is cleared. The companion factory is the way to build it with that session.
 */
package app.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.session.ReaderSession

class ReaderViewModel(
    val session: ReaderSession?,
) : ViewModel() {

    /**
     * With no session this does nothing and returns null.
     */
    fun closeSession() = session?.close()

    override fun onCleared() {
        super.onCleared()
        closeSession()
    }

    companion object {

        private class ReaderViewModelFactory(private val session: ReaderSession?) : ViewModelProvider.Factory {
            /**
             * The cast is unchecked: whatever modelClass is requested, a ReaderViewModel is
             * returned.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ReaderViewModel(session) as T
        }

        fun createFactory(session: ReaderSession?): ViewModelProvider.Factory {
            return ReaderViewModelFactory(session)
        }
    }
}
