/*
 * Builds a ripple over a rounded rectangle filled with backgroundColor, with a stroke added only
 * when strokeColor is not null; every corner uses the converted cornerRadius.
 */
package ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import theme.dimenResToPx

fun createRippleBackground(
    cornerRadius: Int,
    backgroundColor: ColorStateList,
    rippleColor: ColorStateList,
    strokeColor: ColorStateList?
): Drawable = RippleDrawable(
    rippleColor,
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // Eight values give each of the four corners an x and a y radius, all equal here.
        cornerRadii = (1..8).map { dimenResToPx(cornerRadius).toFloat() }.toFloatArray()
        color = backgroundColor
        strokeColor?.let {
            setStroke(
                dimenResToPx(1),
                strokeColor
            )
        }
    },
    null
)
