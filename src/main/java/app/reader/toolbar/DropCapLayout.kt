package app.reader.toolbar

import android.graphics.Paint
import android.graphics.Rect
import java.text.Normalizer

/**
 * Compares the paint bounds of the first character with and without its combining marks, and
 * exposes the extra height as an offset.
 */
class DropCapLayout(private val text: String?, dropCapPaint: Paint) {
    private var originalArea = Area()
    private var strippedArea = Area()

    init {
        // Only text that changes under strip is measured; otherwise both areas stay zero-sized and
        // offset is 0.
        if (this.text != null && strip(this.text) != this.text) {
            val original = Rect().apply {
                // Bounds cover only the first char (indices 0 to 1) and are relative to the
                // baseline.
                dropCapPaint.getTextBounds(this@DropCapLayout.text, 0, 1, this)
            }
            val stripped = Rect().apply {
                dropCapPaint.getTextBounds(strip(this@DropCapLayout.text), 0, 1, this)
            }
            with(Area) {
                originalArea = original.toArea()
                strippedArea = stripped.toArea()
            }
        }
    }

    val offset: Int
        get() = if (text != null && strip(text) != text) {
            // Differing bottoms mean the mark lies below the baseline, giving 0; equal bottoms
            // give the extra height above, e.g. tops -90 and -70 with bottom 0 give 90 - 70 = 20.
            if (originalArea.bottom != strippedArea.bottom) 0 else originalArea.height - strippedArea.height
        } else {
            0
        }

    data class Area(
        private val left: Int = 0,
        private val top: Int = 0,
        private val right: Int = 0,
        val bottom: Int = 0
    ) {
        val height: Int
            get() = bottom - top

        companion object {
            fun Rect.toArea(): Area = Area(this.left, this.top, this.right, this.bottom)
        }
    }

    companion object {
        private val combiningMarks = Regex("\\p{InCombiningDiacriticalMarks}+")

        fun strip(text: String?): String? {
            if (text == null) {
                return null
            }

            // NFKD splits an accented letter into its base plus a combining mark, e.g. "é" into
            // "e" and U+0301, which the regex then removes.
            val normalized = Normalizer.normalize(text, Normalizer.Form.NFKD)
            return combiningMarks.replace(normalized, "")
        }
    }
}
