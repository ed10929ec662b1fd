package reader

import com.evdarix.onereader.repository.BaseListener
import java.util.concurrent.atomic.AtomicReference
import model.ProductsResult

class ResultListener(
    private val viewModel: ReaderViewModel,
    private val articleMode: AtomicReference<Boolean?>
) : BaseListener<ProductsResult> {
    override fun onSuccessListener(result: ProductsResult) {
        viewModel.setProduct(result)
        if (articleMode.get() != true || viewModel.rightPage != null) {
            viewModel.renderStateLive.postValue(ReaderViewModel.PageState.Idle)
        }
    }
}
