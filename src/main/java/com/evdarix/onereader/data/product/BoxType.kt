/*
 * Enumerates the kinds of region a Box can declare through its type.
 */
package com.evdarix.onereader.data.product

enum class BoxType {
    COLUMN,
    ARTICLE,
    INTERNAL_LINK,
    VIDEO,
    AUDIO,
    MAIL_LINK,
    LINK,
    HTML,
    SLIDESHOW,
    OTHER
}
