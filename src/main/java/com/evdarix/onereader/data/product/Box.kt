package com.evdarix.onereader.data.product

import java.io.Serializable

/** An enrichment area of a page, in coordinates relative to the page size (0..1). */
open class Box(
    open val x: Float,
    open val y: Float,
    open val width: Float,
    open val height: Float,
    open var type: BoxType
) : Serializable
