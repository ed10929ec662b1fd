package app.htmlreader

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.product.HTMLBox
import java.io.File

/**
 * This view model set up the fragment data used to manage the following view :
 * - [ProgressBar] for the HTML loading
 * - [WebView] to display the HTML content
 */
class HtmlReaderViewModel(
    private val htmlBox: HTMLBox,
    private val htmlFileDecompressProvider: HtmlZipExtractor
) : ViewModel() {

    private val mutableState: MutableLiveData<LoadState> = MutableLiveData()

    val state: LiveData<LoadState> = mutableState

    init {
        loadHtml()
    }

    private fun loadHtml() {
        mutableState.value = LoadState.Loading
        htmlFileDecompressProvider.extractAsync(htmlBox) { file ->
            if (file != null) {
                mutableState.value = LoadState.SUCCESS(file)
            } else {
                mutableState.value = LoadState.Failure
            }
        }
    }

    /**
     * Indicate the different state of loading data of the [WebView] resources.
     */
    sealed class LoadState {
        object Loading : LoadState()
        object Failure : LoadState()
        data class SUCCESS(val htmlFile: File) : LoadState()
    }
}
