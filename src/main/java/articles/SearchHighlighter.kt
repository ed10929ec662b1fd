/*
 * Turns an HTML string into styled text. When one highlight em tag is found, the tag is stripped,
 * the HTML is rendered, and a dashed red underline span is placed over the highlighted term;
 * without a match the HTML is rendered as is.
 */
package articles

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString

import androidx.core.text.HtmlCompat

import kotlin.text.RegexOption

import ui.DashedUnderlineSpan

abstract class SearchHighlighter {
  companion object {
    fun fromHtmlWithHighlight(htmlString: String, context: Context): Spanned {
      return buildHighlightedText(htmlString, context)
    }

    private fun buildHighlightedText(htmlString: String, context: Context): Spanned {
      // Three groups: text before the tag, the highlighted term, and text after it.
      val pattern = "(.*)<em class=\"highlight\">(.*)</em>(.*)".toRegex(RegexOption.MULTILINE)
      val matchResult = pattern.find(htmlString)
      if (matchResult != null) {
        val groups = matchResult.groups
        val highlightedTerm = (if (groups.size == 1) groups.first() else groups[2])!!.value
        // Example: "a <em class=\"highlight\">cat</em> sat" becomes "a cat sat", with "cat" taken
        // from group 2.
        val htmlWithoutSpecialChars = pattern.replace(htmlString, "$1$2$3")
        val spanned = HtmlCompat.fromHtml(htmlWithoutSpecialChars, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannableString = SpannableString.valueOf(spanned)
        // The span covers the first occurrence of the term in the rendered text, so for "a cat
        // sat" it spans indices 2 to 5.
        val start = spannableString.indexOf(highlightedTerm)
        val end = start + highlightedTerm.length
        return if (start != -1 && end != -1) {
          val span = DashedUnderlineSpan(context, android.R.color.holo_red_light, highlightedTerm)
          spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          spannableString
        } else {
          SpannedString(htmlString)
        }
      } else {
        return SpannedString(HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY))
      }
    }
  }
}
