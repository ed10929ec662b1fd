/*
 * Shows and colours the texts of an article header. setModel passes each ArticleNativeHeaderModel
 * field to a private setter that sets one part's text and visibility, hiding it when the value is
 * null or empty and parsing title, subtitle, surtitle and author as HTML. applyDisplayMode
 * separately resolves colour resources from DisplayMode extension functions and applies them to
 * the same bound views. The two calls share only the binding, which the constructor inflates, so
 * they can run in either order and each can be repeated.
 */
package com.evdarix.onereader.feature.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import app.theme.getRubricBackgroundColor
import app.theme.getRubricTextColor
import app.theme.getSubtitleTextColor
import app.theme.getSurtitleTextColor
import app.theme.getTimeAndAuthorTextColor
import app.theme.getTitleTextColor
import viewbinding.ArticleHeaderTextsViewBinding

internal class ArticleHeaderTextsView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ArticleHeaderTextsViewBinding.inflate(LayoutInflater.from(context), this)
    }

    var binding: ArticleHeaderTextsViewBinding

    /**
     * Each DisplayMode getter yields a colour resource id that ContextCompat resolves against this
     * view's context; the time-and-author id is fetched once and serves both the text colour and
     * the time icon tint.
     */
    fun applyDisplayMode(displayMode: DisplayMode) = with(binding) {
        val timeAndAuthorTextColor = displayMode.getTimeAndAuthorTextColor()
        articleHeaderRubric.setTextColor(
            ContextCompat.getColor(
                context,
                displayMode.getRubricTextColor()
            )
        )
        // Tinting keeps the rubric's background drawable from the layout and changes only its
        // colour.
        articleHeaderRubric.backgroundTintList = ContextCompat.getColorStateList(
            context,
            displayMode.getRubricBackgroundColor()
        )
        articleHeaderTimeAndAuthorText.setTextColor(
            ContextCompat.getColor(
                context,
                timeAndAuthorTextColor
            )
        )
        // imageTintList takes a ColorStateList, so the same id is resolved as a state list here.
        articleHeaderTimeIcon.imageTintList =
            ContextCompat.getColorStateList(context, timeAndAuthorTextColor)
        articleHeaderSubtitle.setTextColor(
            ContextCompat.getColor(
                context,
                displayMode.getSubtitleTextColor()
            )
        )
        articleHeaderSurtitle.setTextColor(
            ContextCompat.getColor(
                context,
                displayMode.getSurtitleTextColor()
            )
        )
        articleHeaderTitle.setTextColor(
            ContextCompat.getColor(
                context,
                displayMode.getTitleTextColor()
            )
        )
    }

    private fun setTimeAndAuthor(readingTime: String?, author: String?) = with(binding) {
        // Four cases: nothing gives a hidden, cleared row; author alone hides the time icon and
        // has no leading spaces; time alone shows the icon; both read as four spaces, the
        // or_reading_time text, " · " and the author.
        if ((readingTime.isNullOrEmpty()).and(author.isNullOrEmpty())) {
            articleHeaderTimeAndAuthorGroup.hide()
            articleHeaderTimeAndAuthorText.text = null
            articleHeaderAuthorTextInvisible.hide()
        } else if (!author.isNullOrEmpty()) {
            if (!readingTime.isNullOrEmpty()) {
                articleHeaderTimeAndAuthorGroup.show()
                articleHeaderAuthorTextInvisible.show()
                // The chain stays a String, so the parsed author loses its HTML spans here, unlike
                // in the author-only branch.
                articleHeaderTimeAndAuthorText.text = "    ".plus(
                    context.getString(
                        R.string.or_reading_time,
                        readingTime
                    )
                )
                    .plus(" · ").plus(HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY))
            } else {
                articleHeaderTimeAndAuthorGroup.show()
                articleHeaderAuthorTextInvisible.show()
                articleHeaderTimeIcon.hide()
                articleHeaderTimeAndAuthorText.text = HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        } else {
            articleHeaderAuthorTextInvisible.show()
            articleHeaderTimeAndAuthorGroup.show()
            articleHeaderTimeIcon.show()
            // readingTime is non-empty here, since the first branch caught the case where both
            // values are empty.
            articleHeaderTimeAndAuthorText.text = "    ".plus(
                context.getString(
                    R.string.or_reading_time,
                    readingTime
                )
            )
        }
    }

    private fun setSubtitle(subtitle: String?) = with(binding.articleHeaderSubtitle) {
        // Text is trimmed before HTML parsing, yet visibility tests the raw string, so "  " keeps
        // an empty subtitle visible.
        text = subtitle?.trim()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        if (subtitle.isNullOrEmpty()) hide() else show()
    }

    private fun setSurtitle(surtitle: String?) = with(binding.articleHeaderSurtitle) {
        text = surtitle?.trim()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        if (surtitle.isNullOrEmpty()) hide() else show()
    }

    private fun setTag(tag: String?) = with(binding.articleHeaderRubric) {
        // The rubric is set as plain text, with no HTML parsing.
        text = tag
        if (tag.isNullOrEmpty()) hide() else show()
    }

    private fun setTitle(title: String?) = with(binding.articleHeaderTitle) {
        text = title?.trim()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        if (title.isNullOrEmpty()) hide() else show()
    }

    /**
     * Sets text and visibility only; colours come from applyDisplayMode.
     */
    fun setModel(model: ArticleNativeHeaderModel) {
        setTitle(model.title)
        setSubtitle(model.subtitle)
        setSurtitle(model.surtitle)
        setTag(model.rubric)
        setTimeAndAuthor(model.readingTime, model.author)
    }
}
