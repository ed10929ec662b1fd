package app.items

import app.summary.ui.ArticleSummaryAdapter

/** A loading placeholder of the rubric strip, shimmering when [hasImage] (the list's show-animation flag) is set. */
class ArticleModel(val hasImage: Boolean) : ArticleSummaryAdapter.RubricItem(ArticleSummaryAdapter.ViewType.RUBRIC_LOADING) {
    fun getArticle() = hasImage
}
