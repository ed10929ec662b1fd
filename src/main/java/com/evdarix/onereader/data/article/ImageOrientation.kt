/*
 * Portrait or landscape orientation that an ImageContent may optionally record.
 */
package com.evdarix.onereader.data.article

enum class ImageOrientation {
    PORTRAIT,
    LANDSCAPE
}
