/*
 * A text span that draws its text with the caller's paint, then draws a rounded, dashed line below
 * the baseline in a resource color. getSize reports the width of the covered range, while draw
 * sizes the underline from the text given to the constructor, measured with the drawing paint.
 */
package ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.style.ReplacementSpan
import android.util.TypedValue
import androidx.annotation.ColorRes

class DashedUnderlineSpan(
    private val context: Context,
    @ColorRes private val colorRes: Int,
    private val text: String
) : ReplacementSpan() {

    private val strokeWidth: Float = dpToPx(2)
    /**
     * Dashes and gaps are each twice the stroke width; at 3x density the 2 dp stroke is 6 px, so
     * dashes and gaps are 12 px.
     */
    private val dashLength: Float = strokeWidth * 2
    private val underlineOffset: Float = dpToPx(4)

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )

    private fun dpToPx(dp: Int): Float =
        dpToPx(dp.toFloat())

    /**
     * The color is resolved on first draw, with the theme-aware getColor from Android M on.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.resources.getColor(colorRes, context.theme)
            } else
                context.resources.getColor(colorRes)
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), 0f)
            strokeWidth = this@DashedUnderlineSpan.strokeWidth
            strokeCap = Paint.Cap.ROUND
        }
    }

    private var measured = false

    private var measuredWidth = 0
    private var textWidth = 0f

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        if (!measured)
            // The width follows the size and typeface of the paint passed to draw, not the span's
            // own paint.
            textWidth = paint.measureText(this@DashedUnderlineSpan.text)

        val path = Path()
            .apply {
                // The line sits 4 dp below the baseline; with y at 100 on a 3x screen it is drawn
                // at 112.
                moveTo(x, (y.toFloat() + underlineOffset))
                lineTo(x + textWidth, (y.toFloat() + underlineOffset))
            }

        canvas.drawPath(
            path,
            this.paint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        measuredWidth = paint.measureText(text, start, end).toInt()
        return measuredWidth
    }
}
