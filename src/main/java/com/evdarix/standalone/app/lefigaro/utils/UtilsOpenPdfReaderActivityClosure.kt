/*
 * Reports reader events for one opened issue to Stats, with pdfStat as the base parameters. Events
 * that add their own values first copy pdfStat into a new Bundle, so titles and pages never pile
 * up in the shared one. Each page read is also saved in preferences under the issue id.
 */
package com.evdarix.standalone.app.lefigaro.utils

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.standalone.app.lefigaro.data.model.IssueInterface
import com.evdarix.standalone.app.lefigaro.data.stats.Stats

class UtilsOpenPdfReaderActivityClosure internal constructor(
    private val pdfStat: Bundle,
    private val activity: Activity,
    private val prefs: SharedPreferences,
    private val issue: IssueInterface
): ReaderListener {

    override fun onArticlesOpened(article: IArticle) {
        super.onArticlesOpened(article)
        // Articles with a null or empty title are not logged; a page value is added only when the
        // article has a first page.
        if (!article.title.isNullOrEmpty()) {
            Stats.logScreenEvent(activity,"KioskArticleView", Bundle(pdfStat).apply {
                article.firstPage?.let {
                    this.putInt("pageValue", it)
                }
                this.putString("articleTitle", article.title)
            })
        }
    }

    override fun onCloseButtonClickListener() {
        super.onCloseButtonClickListener()
        Stats.logActionEvent(activity, "ClickCloseEditionButton", pdfStat)
    }

    override fun onIssuePageRead(pageNumber: Int, isCalledFromArticles: Boolean) {
        super.onIssuePageRead(pageNumber, isCalledFromArticles)
        prefs.edit().putInt(issue.issueId, pageNumber).apply()
        Stats.logScreenEvent(activity, "pdfView", Bundle(pdfStat).apply {
            this.putInt("pageValue", pageNumber)
        })
    }
}
