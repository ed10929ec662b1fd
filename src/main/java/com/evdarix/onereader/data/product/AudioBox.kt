/*
 * Marks a region bound to an audio Uri; its mutable type defaults to AUDIO and is passed to Box.
 */
package com.evdarix.onereader.data.product

import android.net.Uri

data class AudioBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.AUDIO,
    val audioUri: Uri
) : Box(x, y, width, height, type)
