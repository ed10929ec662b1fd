/*
 * Builds one plain-text caption from an image's caption and credit, each rendered from HTML,
 * joined by " - ".
 */
package app.cache

import androidx.core.text.HtmlCompat
import com.evdarix.onereader.data.article.ImageContent

object ImageCaptions {

    fun buildCaption(content: ImageContent?): String {
        // Missing or empty parts are skipped, so with neither present the result is an empty
        // string.
        return listOfNotNull(content?.caption, content?.credit).filter { it.isNotEmpty() }
            .map { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
            .joinToString(" - ") { it.toString() }
    }
}
