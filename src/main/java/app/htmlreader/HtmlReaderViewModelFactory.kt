/*
 * Supplies HtmlReaderViewModel with the box and extractor passed to its constructor.
 */
package app.htmlreader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.product.HTMLBox

class HtmlReaderViewModelFactory(
    private val htmlBox: HTMLBox,
    private val htmlFileDecompressProvider: HtmlZipExtractor
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass, so the unchecked cast only holds when HtmlReaderViewModel is
        // requested.
        return HtmlReaderViewModel(htmlBox, htmlFileDecompressProvider) as T
    }
}
