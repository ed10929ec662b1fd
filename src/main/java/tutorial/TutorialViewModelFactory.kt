/*
 * Supplies ViewModelProvider with TutorialViewModel instances built on the held reader session.
 */
package tutorial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.session.ReaderSession

internal class TutorialViewModelFactory(
    private val readerSession: ReaderSession
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so this always returns a TutorialViewModel whatever type is
        // asked for.
        @Suppress("UNCHECKED_CAST")
        return TutorialViewModel(readerSession) as T
    }
}
