/*
 * Supplies a new SummaryAdapter each time it is invoked as a function.
 */
package app.reader.factory

import app.summary.ui.SummaryAdapter

internal object DefaultCFactory : () -> SummaryAdapter {
    override fun invoke(): SummaryAdapter {
        return SummaryAdapter()
    }
}
