/*
 * Article view model for the articles of one product, taken from a supplied list or from the
 * product repository. A content refresh fetches the product, publishes the load result and toolbar
 * state, then reloads the articles, finds the current one in them and opens it.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import app.ui.models.ToolbarModel
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession

class ProductArticlesViewModel(
    readerSession: ReaderSession,
    article: IArticle?,
    val providedArticles: List<IArticle>?,
    sharedPreferences: SharedPreferences
) : ArticleViewModel(
    readerSession,
    sharedPreferences
) {
    private val productMode: Boolean

    /**
     * productMode is still false while setCurrentArticle runs, so any shouldShowNextArticle call
     * made from it returns false.
     */
    init {
        setCurrentArticle(article)
        productMode = true
    }

    private fun fetchProduct() {
        readerSession.productRepository.getProduct({ product ->
            loadingLiveData.value = ProductResult.Success(product)
            stateLiveData.value = ToolbarModel.fromProduct(readerSession.readerSettings, product)
            this.onBookmarkUpdated()
        }, { error ->
            loadingLiveData.value = ProductResult.Failure(error)
        })
    }

    override fun onBookmarkUpdated() {
        if (providedArticles != null) {
            // indexOf gives -1 when the article is absent, and the index is set before setArticles
            // and openCurrentArticle run.
            currentArticle?.let { currentIndex = providedArticles.indexOf(it) }
            setArticles(ArrayList(providedArticles))
            openCurrentArticle()
        } else {
            // A null result becomes empty and null entries are dropped; on failure the list is
            // cleared and nothing is opened.
            readerSession.productRepository.getAllArticles({ articles ->
                currentArticle?.let { currentIndex = articles.orEmpty().indexOf(it) }
                setArticles(articles.orEmpty().filterNotNull())
                openCurrentArticle()
            }, { setArticles(ArrayList<IArticle>()) })
        }
    }

    override fun onContentRefreshed() {
        fetchProduct()
    }

    override fun createViewState(): ToolbarModel {
        return stateLiveData.value
            ?: ToolbarModel.create(readerSession.readerSettings)
    }

    override fun shouldShowNextArticle() = productMode
}
