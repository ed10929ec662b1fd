package util

import android.graphics.RectF
import com.evdarix.onereader.data.product.Box

/** The box's area, in fractions (0..1) of its page. */
fun Box.toRectF(): RectF = RectF(x, y, x + width, y + height)
