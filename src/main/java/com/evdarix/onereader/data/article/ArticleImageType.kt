/*
 * Gives each image type a height and width that applyDensity scales in place on the shared
 * constant, so 60 at density 2 becomes 120, and a second call makes it 240.
 */
package com.evdarix.onereader.data.article

enum class ArticleImageType(var height: Int, var width: Int) {
    DEFAULT(0, 0),
    MINI_SUMMARY(60, 60),
    SUMMARY_SMALL(110, 110),
    SUMMARY_BIG(245, 375);

    fun applyDensity(density: Float) {
        height = (height * density).toInt()
        width = (width * density).toInt()
    }
}
