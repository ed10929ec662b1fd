/*
 * Builds an ArticleListViewModel from the reader session, start index and shared preferences that
 * the factory holds.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.session.ReaderSession

class ArticleListViewModelFactory(
    private val readerSession: ReaderSession,
    private val startIndex: Int,
    private val sharedPreferences: SharedPreferences
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass is requested, an ArticleListViewModel is returned through an
        // unchecked cast to T.
        return ArticleListViewModel(
            readerSession,
            startIndex,
            sharedPreferences
        ) as T
    }
}
