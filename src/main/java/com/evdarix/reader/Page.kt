/*
 * Page id and size, with mutable nullable thumbnail, ldPageSrc and hdPage.
 */
package com.evdarix.reader

data class Page(
    val id: Int,
    val width: Int,
    val height: Int,
    var thumbnailSrc: String? = null,
    var ldPageSrc: String? = null,
    var hdPage: HdPage? = null,
)
