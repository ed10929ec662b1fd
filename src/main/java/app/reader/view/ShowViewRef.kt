/*
 * Stateless singleton exposing the show extension as a (View) -> Unit function value.
 */
package app.reader.view

import android.view.View
import com.evdarix.onereader.utils.show

object ShowViewRef : (View) -> Unit {
    fun showView(view: View) {
        view.show()
    }

    override fun invoke(view: View) {
        showView(view)
    }
}
