/*
 * Callback hooks the reader raises for user actions and reading progress, from closing and
 * bookmarking to page reads and reader setting changes. Every method has a default body, so an
 * implementer overrides only the events it needs. The two Boolean queries, canOpenTutorials and
 * shouldOpenArticle, answer true unless overridden.
 */
package com.evdarix.onereader.data.session

import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener

interface ReaderListener {
    fun onCloseButtonClickListener() {}
    fun onEnrichmentClicked(box: Box) {}
    fun onArticlesOpened(article: IArticle) {}
    /**
     * bookmarkListener has no default while isFromArticleView does, so a caller that leaves out
     * isFromArticleView must pass bookmarkListener by name.
     */
    fun onArticleBookMarkClicked(article: IArticle, isFromArticleView: Boolean = true, bookmarkListener: BaseListener<Boolean>) {}
    fun onIssueRead() {}
    fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean = false) {}
    fun onIssuePageReadAfter(pageNumber: Int, isCalledFromArticles: Boolean = false) {}
    fun externalLinkClicked(link: String) {}
    fun onShareClicked(article: IArticle) {}
    fun onSummaryOpened(isOpenedFromArticles: Boolean) {}
    fun onMiniSummaryOpened() {}
    fun onArticleChange(article: IArticle) {}
    fun canOpenTutorials(): Boolean { return true }
    fun onTutorialOpened() {}

    fun onOpenIssue(articleParentIssueModel: ArticleParentIssueModel) {}
    fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {}
    fun articleReaderSettingUpdated(displayMode: DisplayMode, textSize: Int, lineSpacing: Int) {}
    fun shouldOpenArticle(oneReaderActivity: OneReaderActivity, article: IArticle): Boolean {
        return true
    }
}
