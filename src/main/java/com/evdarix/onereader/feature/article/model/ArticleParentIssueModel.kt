/*
 * Describes a parent issue as a PARENT_ISSUE item; all five fields may be null.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import java.util.Date

data class ArticleParentIssueModel(
    val coverUrl: String?,
    val releaseDate: Date?,
    val number: String?,
    val page: Int?,
    val title: String?
) : ArticleAdapter.ArticleItem(ArticleAdapter.ItemType.PARENT_ISSUE)
