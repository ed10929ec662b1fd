/*
 * Holds a box's position and size plus a zip file path and file name.
 */
package com.evdarix.onereader.data.product

/**
 * Type defaults to BoxType.HTML but stays reassignable; equality compares all seven constructor
 * properties.
 */
data class HTMLBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.HTML,

    val htmlZipFilePath: String,
    val htmlFileName: String
) : Box(x, y, width, height, type)
