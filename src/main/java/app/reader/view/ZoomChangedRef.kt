/*
 * Wraps ReaderFragment.onZoomChanged as a (Float) -> Unit function so zoom updates reach the
 * fragment.
 */
package app.reader.view

class ZoomChangedRef(private val receiver: ReaderFragment) : (Float) -> Unit {
    fun zoomChanged(zoom: Float) {
        receiver.onZoomChanged(zoom)
    }

    override fun invoke(zoom: Float) {
        zoomChanged(zoom)
    }
}
