package reader

import com.evdarix.onereader.data.article.IArticle

internal class ArticlesLoaded(
    private val viewModel: ReaderViewModel
) : (List<IArticle>) -> Unit {
    override fun invoke(result: List<IArticle>) {
        viewModel.foreground()({
            viewModel.articles = result.filter { !it.isAdvertisement }
            viewModel.articlesStateLive.postValue(ReaderViewModel.ArticlesState.Loaded(result))
            if (viewModel.isArticleMode()) {
                viewModel.invokeUpdateArticleIndex(viewModel.currentPage)
                viewModel.invokeUpdateArticleCount(viewModel.currentPage)
            }
        })
    }
}
