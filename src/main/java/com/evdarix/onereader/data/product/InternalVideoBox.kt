/*
 * Holds a rectangle, passed up to Box, tied to a video Uri; type defaults to VIDEO but remains
 * reassignable.
 */
package com.evdarix.onereader.data.product

import android.net.Uri

internal data class InternalVideoBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.VIDEO,

    val videoUri: Uri
) : Box(x, y, width, height, type)
