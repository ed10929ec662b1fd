/*
 * Resolves per-mode rubric and loading colors against a Context, returning either a plain color
 * int or a color state list ready to set on views.
 */
package app.theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode

fun DisplayMode.getRubricTint(context: Context): Int = ContextCompat.getColor(
    context,
    when (this) {
        DisplayMode.AUTO -> R.color.or_rubric_tint
        DisplayMode.LIGHT -> R.color.or_rubric_tint_light
        DisplayMode.DARK -> R.color.or_rubric_tint_dark
    }
)

/**
 * Wraps one resolved color, so the list holds the same color in every state.
 */
fun DisplayMode.getLoadingColorList(context: Context): ColorStateList =
    ColorStateList.valueOf(
        ContextCompat.getColor(
            context,
            when (this) {
                DisplayMode.AUTO -> R.color.or_loading_color
                DisplayMode.LIGHT -> R.color.or_loading_color_light
                DisplayMode.DARK -> R.color.or_loading_color_dark
            }
        )
    )

/**
 * Keeps any states from the resource. The !! turns a null lookup into a NullPointerException
 * instead of a nullable result.
 */
fun DisplayMode.getRubricBackgroundList(context: Context): ColorStateList =
    ContextCompat.getColorStateList(
        context,
        when (this) {
            DisplayMode.AUTO -> R.color.or_rubric_background
            DisplayMode.LIGHT -> R.color.or_rubric_background_light
            DisplayMode.DARK -> R.color.or_rubric_background_dark
        }
    )!!
