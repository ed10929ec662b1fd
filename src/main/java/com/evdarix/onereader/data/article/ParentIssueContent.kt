/*
 * Content block referring to a parent issue; only the cover URL is required.
 */
package com.evdarix.onereader.data.article

import java.util.Date

data class ParentIssueContent(
    val coverUrl: String,
    val releaseDate: Date?,
    val title: String?,
    val number: String?,
    val page: Int?
) : ArticleNativeContent()
