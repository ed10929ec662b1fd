/*
 * Holds a bare rectangle with no payload, its type defaulting to OTHER.
 */
package com.evdarix.onereader.data.product

internal data class OtherBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.OTHER
) : Box(x, y, width, height, type)
