/*
 * Handles a loaded article list: nulls are dropped, then on the foreground runner the view model
 * stores the list without advertisements, posts the full list as Loaded, and in article mode
 * refreshes the index and count for the current page.
 */
package reader

import com.evdarix.onereader.data.article.IArticle

internal class ArticlesLoaded(
    private val viewModel: ReaderViewModel
) : (List<IArticle?>?) -> Unit {
    override fun invoke(loaded: List<IArticle?>?) {
        val result = loaded.orEmpty().filterNotNull()
        viewModel.foregroundRunner({
            viewModel.articles = result.filter { !it.isAdvertisement }
            viewModel.getArticlesStateLive().postValue(ReaderViewModel.ArticlesState.Loaded(result))
            if (viewModel.isArticleMode()) {
                viewModel.updateArticleIndex(viewModel.getCurrentPage())
                viewModel.updateArticleCount(viewModel.getCurrentPage())
            }
        })
    }
}
