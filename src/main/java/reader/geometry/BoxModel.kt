/*
 * Pairs a Box with its rectangle, page number and colour.
 */
package reader.geometry

import android.graphics.RectF
import com.evdarix.onereader.data.product.Box

data class BoxModel(
        val box: Box,
        val rectF: RectF,
        val pageNumber: Int,
        val color: Int
)
