/*
 * Builds a ReaderViewModel from the stored session and display mode for ViewModelProvider; create
 * returns it whatever class is requested, so callers must ask for ReaderViewModel.
 */
package reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.session.ReaderSession

class ReaderViewModelFactory(
    private val readerSession: ReaderSession,
    private val displayMode: DisplayMode
) : ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ReaderViewModel(readerSession, displayMode) as T
    }
}
