/*
 * Holds the optional title, subtitle and logo URL of an article's issue.
 */
package com.evdarix.onereader.data.article

data class ArticleIssue constructor(
    val title: String? = null,
    val subtitle: String? = null,
    val logoUrl: String? = null
)
