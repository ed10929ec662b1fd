/*
 * Shows the texts of an article header from an ArticleNativeHeaderModel, hiding each view whose
 * value is null or empty. setModel hands each field to a private setter that sets the text and
 * visibility of its own bound views, parsing title, subtitle, surtitle and author as HTML. The
 * binding is inflated in the constructor, so it exists before any setter runs.
 */
package com.evdarix.onereader.feature.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import viewbinding.ArticleHeaderBinding

internal class ArticleHeaderHalfHeightTextsView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Passing this as parent attaches the inflated views straight into this layout.
        binding = ArticleHeaderBinding.inflate(LayoutInflater.from(context), this)
    }

    var binding: ArticleHeaderBinding

    private fun setTimeAndAuthor(readingTime: String?, author: String?) = with(binding) {
        // Both empty hides the row; author only drops the time icon; time only shows the icon;
        // both joins time and author with a dot. Example: readingTime "5" and author "<b>A</b>"
        // give four spaces, the or_reading_time text for "5", " · " and A.
        if ((readingTime.isNullOrEmpty()).and(author.isNullOrEmpty())) {
            timeAndAuthorGroup.hide()
            // Clearing the text stops an earlier model's value from lingering.
            timeAndAuthorText.text = null
            authorTextInvisible.hide()
        } else if (!author.isNullOrEmpty()) {
            if (!readingTime.isNullOrEmpty()) {
                timeAndAuthorGroup.show()
                authorTextInvisible.show()
                // String.plus turns the parsed author into a plain string, so its HTML styling is
                // kept only in the author-only branch.
                timeAndAuthorText.text = "    ".plus(
                    context.getString(
                        R.string.or_reading_time,
                        readingTime
                    )
                )
                    .plus(" · ").plus(HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY))
            } else {
                timeAndAuthorGroup.show()
                authorTextInvisible.show()
                timeIcon.hide()
                timeAndAuthorText.text = HtmlCompat.fromHtml(author, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        } else {
            authorTextInvisible.show()
            timeAndAuthorGroup.show()
            timeIcon.show()
            timeAndAuthorText.text = "    ".plus(
                context.getString(
                    R.string.or_reading_time,
                    readingTime
                )
            )
        }
    }

    private fun setSubtitle(subtitle: String?) = with(binding.subtitleText) {
        // Visibility checks the untrimmed value, so a whitespace-only subtitle leaves an empty
        // view shown.
        text = subtitle?.trim()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        if (subtitle.isNullOrEmpty()) hide() else show()
    }

    private fun setSurtitle(surtitle: String?) = with(binding.surtitleText) {
        text = surtitle?.trim()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        if (surtitle.isNullOrEmpty()) hide() else show()
    }

    private fun setTag(tag: String?) = with(binding.rubricText) {
        text = tag
        if (tag.isNullOrEmpty()) hide() else show()
    }

    private fun setTitle(title: String?) = with(binding.titleText) {
        text = title?.trim()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        if (title.isNullOrEmpty()) hide() else show()
    }

    fun setModel(model: ArticleNativeHeaderModel) {
        setTitle(model.title)
        setSubtitle(model.subtitle)
        setSurtitle(model.surtitle)
        setTag(model.rubric)
        setTimeAndAuthor(model.readingTime, model.author)
    }
}
