/*
 * Wraps ReaderFragment.onEnrichmentClicked as a (Box) -> Unit function for passing as a callback.
 */
package app.reader.view

import com.evdarix.onereader.data.product.Box

class EnrichmentClickRef(private val receiver: ReaderFragment) : (Box) -> Unit {
    fun enrichmentClicked(box: Box) {
        receiver.onEnrichmentClicked(box)
    }

    override fun invoke(box: Box) {
        enrichmentClicked(box)
    }
}
