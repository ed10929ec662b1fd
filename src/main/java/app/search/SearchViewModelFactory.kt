/*
 * Builds SearchViewModel instances for ViewModelProvider, passing its stored dependencies straight
 * through. filterEnabled becomes the view model's summaryMode argument, which decides whether the
 * saved display mode is used.
 */
package app.search

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.pdf.AssetsRepository
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.search.SearchProvider

class SearchViewModelFactory(
  private val readerSession: ReaderSession,
  private val assetsRepository: AssetsRepository,
  private val searchProvider: SearchProvider?,
  private val sharedPreferences: SharedPreferences,
  private val filterEnabled: Boolean,
  private val noFilterRubricTitle: String,
) : ViewModelProvider.Factory {
  /**
   * modelClass is not inspected; a SearchViewModel is always constructed and cast to T.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
    SearchViewModel(readerSession, assetsRepository, searchProvider, sharedPreferences, filterEnabled, noFilterRubricTitle) as T
}
