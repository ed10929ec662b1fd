package app.tiles

import android.graphics.RectF
import android.graphics.drawable.Drawable

/** One square of a page at one zoom level, in the zoom view's unscaled coordinates, with its rendered drawable. */
open class Tile(
    val zoom: Int,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    var loaded: Boolean = false,
    @Volatile var isLoading: Boolean = false,
    @Volatile var drawable: Drawable? = null,
) {
    val rect: RectF get() = RectF(left, top, right, bottom)

    override fun equals(other: Any?): Boolean =
        other is Tile && zoom == other.zoom && left == other.left && top == other.top && right == other.right && bottom == other.bottom

    override fun hashCode(): Int = ((zoom * 31 + left.hashCode()) * 31 + top.hashCode()) * 31 + right.hashCode()

    override fun toString(): String = "z:$zoom/$rect"
}
