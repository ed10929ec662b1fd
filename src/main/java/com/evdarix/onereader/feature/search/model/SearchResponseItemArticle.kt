package com.evdarix.onereader.feature.search.model

import android.net.Uri

/** An article of the issue that a search result points to. */
interface SearchResponseItemArticle {
    val mid: String
    val uri: Uri
    val jsonUri: Uri
    val abbrev: String?
    val title: String?
    val rubric: String?
    val readingTime: Int?
    val firstPageNumber: Int
    val lastPageNumber: Int
    fun getThumbnailPath(): String?
}
