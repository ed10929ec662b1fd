/*
 * Holds a rectangle, passed up to Box, whose payload is the page number stored in page.
 */
package com.evdarix.onereader.data.product

internal data class InternalLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.INTERNAL_LINK,

    val page: Int
) : Box(x, y, width, height, type)
