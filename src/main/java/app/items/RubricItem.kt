/*
 * Rubric row fixed to the RUBRIC view type, with optional title and click callback.
 */
package app.items

import app.summary.ui.ArticleSummaryAdapter

class RubricItem(
    val title: String? = null,
    var onClick: (() -> Unit)? = null
) : ArticleSummaryAdapter.RubricItem(ArticleSummaryAdapter.ViewType.RUBRIC)
