package reader

import com.evdarix.onereader.data.error.ReaderError

internal class ArticlesFailed(
    private val viewModel: ReaderViewModel
) : (ReaderError) -> Unit {
    override fun invoke(error: ReaderError) {
        viewModel.foregroundRunner({
            // A failed load is shown as an empty article list
            viewModel.getArticlesStateLive().postValue(ReaderViewModel.ArticlesState.Loaded(emptyList()))
        })
    }
}
