package theme

import android.content.res.Resources
import kotlin.math.roundToInt

/** Converts a size in dp to pixels. */
fun dimenResToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
