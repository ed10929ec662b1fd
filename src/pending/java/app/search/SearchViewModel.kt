package app.search

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.pdf.AssetsRepository
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.search.SearchProvider

class SearchViewModel(
  reader: ReaderSession,
  internal val assetsRepository: AssetsRepository,
  searchProvider: SearchProvider?,
  sharedPreferences: SharedPreferences,
  filterEnabled: Boolean,
  noFilterRubricTitle: String,
) : ViewModel()
