/*
 * Marks a region holding a URL string; its mutable type defaults to LINK rather than MAIL_LINK.
 */
package com.evdarix.onereader.data.product

data class ExternalLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.LINK,
    val url: String
) : Box(x, y, width, height, type)
