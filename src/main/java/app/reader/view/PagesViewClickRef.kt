/*
 * Wraps ReaderFragment.onPagesViewClicked as a no-argument function for use as a callback.
 */
package app.reader.view

class PagesViewClickRef(private val receiver: ReaderFragment) : () -> Unit {
    fun pagesViewClicked() {
        receiver.onPagesViewClicked()
    }

    override fun invoke() {
        pagesViewClicked()
    }
}
