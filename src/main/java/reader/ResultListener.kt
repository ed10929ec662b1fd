/*
 * Stores a successful articles result as the view model's left page and posts Idle render state,
 * unless article mode is true and the right page is still null.
 */
package reader

import com.evdarix.onereader.repository.BaseListener
import java.util.concurrent.atomic.AtomicReference
import app.article.ArticlesResult

internal class ResultListener(
    private val viewModel: ReaderViewModel,
    private val articleMode: AtomicReference<Boolean?>
) : BaseListener<ArticlesResult> {
    override fun onSuccessListener(result: ArticlesResult) {
        viewModel.leftPage = result
        if (articleMode.get() != true || viewModel.rightPage != null) {
            viewModel.renderStateLive.postValue(ReaderViewModel.PageState.Idle)
        }
    }
}
