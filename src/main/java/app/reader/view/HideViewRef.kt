/*
 * Stateless singleton exposing the hide extension as a (View) -> Unit function value.
 */
package app.reader.view

import android.view.View
import com.evdarix.onereader.utils.hide

object HideViewRef : (View) -> Unit {
    fun hideView(view: View) {
        view.hide()
    }

    override fun invoke(view: View) {
        hideView(view)
    }
}
