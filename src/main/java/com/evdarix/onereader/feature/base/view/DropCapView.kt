/*
 * Turns an HTML fragment into a trimmed, styled paragraph whose first character is drawn three
 * times larger. Click and display-mode setup are passed through to the OrTextView base.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import androidx.core.text.HtmlCompat
import com.evdarix.onereader.data.DisplayMode

/** A paragraph whose first letter is drawn as a large drop cap. */
internal class DropCapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : OrTextView(context, attrs) {

    fun setText(html: String) {
        // Trimming first makes the enlarged character the first visible one, not leading
        // whitespace or a newline.
        val text = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).trim())
        // Only index 0 to 1 is scaled. A paragraph that is empty after trimming gets no span, so
        // setSpan never sees an index out of range.
        if (text.isNotEmpty()) text.setSpan(RelativeSizeSpan(DROP_CAP_SCALE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        super.setText(text)
    }

    fun setTextClickListener(listener: (View) -> Unit) = setOnClickListener(listener)

    fun applyDisplayMode(displayMode: DisplayMode) = setDisplayMode(displayMode)

    private companion object {
        const val DROP_CAP_SCALE = 3f
    }
}
