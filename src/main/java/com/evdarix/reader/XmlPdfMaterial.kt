/*
 * Holds one parsed document's title, issue date parts, page direction, key source and ordered
 * pages.
 */
package com.evdarix.reader

import com.evdarix.onereader.data.product.PageDirection

data class XmlPdfMaterial(
    val title: String,
    val issueYear: Int?,
    val issueMonth: Int?,
    val issueDay: Int?,
    val navigationDirection: PageDirection,
    val keySrc: String?,
    val pages: ArrayList<Page>
)
