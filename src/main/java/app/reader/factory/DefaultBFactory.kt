/*
 * Supplies a fresh ArticleSummaryAdapter on each invocation, wherever a no-argument factory
 * function is expected.
 */
package app.reader.factory

import app.summary.ui.ArticleSummaryAdapter

internal object DefaultBFactory : () -> ArticleSummaryAdapter {
    override fun invoke(): ArticleSummaryAdapter {
        return ArticleSummaryAdapter()
    }
}
