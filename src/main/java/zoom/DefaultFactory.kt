/*
 * Singleton factory that builds a new RippleDrawer on every invocation.
 */
package zoom

import app.reader.toolbar.RippleDrawer

object DefaultFactory : () -> RippleDrawer {
    override fun invoke(): RippleDrawer {
        return RippleDrawer()
    }
}
