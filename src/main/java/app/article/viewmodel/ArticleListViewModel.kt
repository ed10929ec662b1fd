/*
 * Loads all articles through the reader session's repository, opening the one at the start index,
 * and repeats this when bookmarks or content change; failures go to the loading state.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import app.ui.models.ToolbarModel
import com.evdarix.onereader.data.session.ReaderSession

class ArticleListViewModel(
    readerSession: ReaderSession,
    startIndex: Int,
    sharedPreferences: SharedPreferences
) : ArticleViewModel(
    readerSession,
    sharedPreferences
) {
    private var loaded = false

    init {
        currentIndex = startIndex
    }

    override fun onBookmarkUpdated() {
        readerSession.productRepository.getAllArticles({ articles ->
            loaded = true
            setArticles(articles.orEmpty().filterNotNull())
            // Indexes the unfiltered list, so null entries count.
            setCurrentArticle(articles?.get(currentIndex))
            openCurrentArticle()
        }, { error -> loadingLiveData.postValue(ProductResult.Failure(error)) })
    }

    override fun onContentRefreshed() {
        onBookmarkUpdated()
    }

    /**
     * Uses the current article's issue, else the last posted state, else default settings.
     */
    override fun createViewState(): ToolbarModel {
        return currentArticle?.issue?.let {
            ToolbarModel.fromArticleIssue(
                readerSession.readerSettings,
                it
            )
        }
            ?: stateLiveData.value
            ?: ToolbarModel.create(readerSession.readerSettings)
    }

    /**
     * False until the first successful load.
     */
    override fun shouldShowNextArticle() = loaded
}
