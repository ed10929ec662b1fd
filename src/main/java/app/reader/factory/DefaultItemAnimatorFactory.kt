/*
 * Creates a new DefaultItemAnimator per call, so each caller gets its own animator instance.
 */
package app.reader.factory

import androidx.recyclerview.widget.DefaultItemAnimator

internal object DefaultItemAnimatorFactory : () -> DefaultItemAnimator {
    override fun invoke(): DefaultItemAnimator {
        return DefaultItemAnimator()
    }
}
