/*
 * Builds a ProductArticlesViewModel from a session, an optional starting article, an optional
 * article list and shared preferences, all fixed when the factory is created.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession

class ProductArticlesViewModelFactory(
    private val readerSession: ReaderSession,
    private val article: IArticle?,
    private val articles: List<IArticle>?,
    private val sharedPreferences: SharedPreferences
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns this type whatever modelClass asks for; a null article list makes the view model
        // load its articles from the repository.
        return ProductArticlesViewModel(
            readerSession,
            article,
            articles,
            sharedPreferences
        ) as T
    }
}
