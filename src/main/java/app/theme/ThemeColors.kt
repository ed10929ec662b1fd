/*
 * Maps each display mode to the color resources used by the summary list, the article header and
 * the reading personalization panels, and applies them to the view bindings of those panels. The
 * first group of getters returns raw R.color ids that callers must still resolve.
 * getBottomButtonTintList and getSeparatorColor resolve against a Context and are reused by the
 * apply functions. Each apply function takes its Context from the binding's root view. Calling it
 * again with another mode restyles the same views.
 */
package app.theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import viewbinding.BrightnessBinding
import viewbinding.BookmarkBarBinding
import viewbinding.DarkModeBinding
import viewbinding.LineSpacingBinding
import viewbinding.TextSizeBinding

/**
 * Returns a color resource id, not a color value, so it must go through ContextCompat.getColor or
 * similar before it is set on a view. Each when covers all three modes as an expression, so a new
 * mode will not compile here or in the sibling functions until it is mapped.
 */
fun DisplayMode.getSummaryBackgroundColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_summary_background
    DisplayMode.LIGHT -> R.color.or_summary_background_light
    DisplayMode.DARK -> R.color.or_summary_background_dark
}

/**
 * Like the other header getters below, AUTO picks the base resource and LIGHT or DARK the variant
 * with the _light or _dark suffix.
 */
fun DisplayMode.getTitleTextColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_article_header_title_text
    DisplayMode.LIGHT -> R.color.or_article_header_title_text_light
    DisplayMode.DARK -> R.color.or_article_header_title_text_dark
}

fun DisplayMode.getSubtitleTextColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_article_header_subtitle_text
    DisplayMode.LIGHT -> R.color.or_article_header_subtitle_text_light
    DisplayMode.DARK -> R.color.or_article_header_subtitle_text_dark
}

fun DisplayMode.getSurtitleTextColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_article_header_surtitle_text
    DisplayMode.LIGHT -> R.color.or_article_header_surtitle_text_light
    DisplayMode.DARK -> R.color.or_article_header_surtitle_text_dark
}

fun DisplayMode.getRubricTextColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_article_header_rubric_text
    DisplayMode.LIGHT -> R.color.or_article_header_rubric_text_light
    DisplayMode.DARK -> R.color.or_article_header_rubric_text_dark
}

fun DisplayMode.getTimeAndAuthorTextColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_article_header_time_and_author_text
    DisplayMode.LIGHT -> R.color.or_article_header_time_and_author_text_light
    DisplayMode.DARK -> R.color.or_article_header_time_and_author_text_dark
}

/**
 * Background counterpart of getRubricTextColor, also returned as an unresolved id.
 */
fun DisplayMode.getRubricBackgroundColor(): Int = when (this) {
    DisplayMode.AUTO -> R.color.or_article_header_rubric_background
    DisplayMode.LIGHT -> R.color.or_article_header_rubric_background_light
    DisplayMode.DARK -> R.color.or_article_header_rubric_background_dark
}

/**
 * Resolves a full color state list, so any states defined in the resource carry over to the tinted
 * icons and text. The result is nullable because ContextCompat.getColorStateList may return null,
 * and callers pass it on unchanged.
 */
fun DisplayMode.getBottomButtonTintList(context: Context): ColorStateList? =
    when (this) {
        DisplayMode.AUTO -> R.color.or_articles_bottom_button_tint
        DisplayMode.LIGHT -> R.color.or_articles_bottom_button_tint_light
        DisplayMode.DARK -> R.color.or_articles_bottom_button_tint_dark
    }.let {
        ContextCompat.getColorStateList(context, it)
    }

/**
 * Unlike the id getters above, this returns a resolved color int, so it can go straight into
 * setBackgroundColor.
 */
fun DisplayMode.getSeparatorColor(context: Context): Int {
    val separatorColor = when (this) {
        DisplayMode.AUTO -> R.color.or_personalize_articles_separator
        DisplayMode.LIGHT -> R.color.or_personalize_articles_separator_light
        DisplayMode.DARK -> R.color.or_personalize_articles_separator_dark
    }
    return ContextCompat.getColor(context, separatorColor)
}

fun BrightnessBinding.applyBrightnessStyle(displayMode: DisplayMode) {
    val context = root.context

    val buttonTintColor = displayMode.getBottomButtonTintList(context)
    ImageViewCompat.setImageTintList(brightnessImageMinus, buttonTintColor)
    ImageViewCompat.setImageTintList(brightnessImage, buttonTintColor)

    val separatorColor = displayMode.getSeparatorColor(context)
    articlesPersonalizeBrightnessBottomSeparator.setBackgroundColor(separatorColor)

    // The track behind the progress gets its own per-mode list, separate from the thumb color
    // below.
    val seekbarBackgroundColor = when (displayMode) {
        DisplayMode.AUTO -> R.color.or_articles_personalize_brightness_seekbar_background
        DisplayMode.LIGHT -> R.color.or_articles_personalize_brightness_seekbar_background_light
        DisplayMode.DARK -> R.color.or_articles_personalize_brightness_seekbar_background_dark
    }.let {
        ContextCompat.getColorStateList(context, it)
    }
    brightnessSeekbar.progressBackgroundTintList = seekbarBackgroundColor

    // One state list drives both progressTintList and thumbTintList, so the filled track and the
    // thumb always share a color.
    val thumbColor = when (displayMode) {
        DisplayMode.AUTO -> R.color.or_articles_personalize_brightness_thumb
        DisplayMode.LIGHT -> R.color.or_articles_personalize_brightness_thumb_light
        DisplayMode.DARK -> R.color.or_articles_personalize_brightness_thumb_dark
    }.let {
        ContextCompat.getColorStateList(context, it)
    }
    brightnessSeekbar.progressTintList = thumbColor
    brightnessSeekbar.thumbTintList = thumbColor
}

/**
 * The background tint is a single color wrapped by ColorStateList.valueOf, so state variants in
 * the background resource are not used. Icons and labels get the full state list from
 * getBottomButtonTintList.
 */
fun BookmarkBarBinding.applyBottomButtonStyle(displayMode: DisplayMode) {
    val context = root.context

    val backgroundTintColor = displayMode.let {
        when (it) {
            DisplayMode.AUTO -> R.color.or_articles_bottom_button_background
            DisplayMode.LIGHT -> R.color.or_articles_bottom_button_background_light
            DisplayMode.DARK -> R.color.or_articles_bottom_button_background_dark
        }
    }.let {
        ColorStateList.valueOf(ContextCompat.getColor(context, it))
    }
    personalizeBottomButtons.backgroundTintList = backgroundTintColor
    personalizeWidgetBackgroundView.backgroundTintList = backgroundTintColor

    // One tint list is shared by all four icon and label pairs and by the indeterminate listen
    // progress bar, which keeps them in step.
    val tintColor = displayMode.getBottomButtonTintList(context)

    ImageViewCompat.setImageTintList(personalizeIcon, tintColor)
    personalizeText.setTextColor(tintColor)
    ImageViewCompat.setImageTintList(bookmarkIcon, tintColor)
    bookmarkText.setTextColor(tintColor)
    ImageViewCompat.setImageTintList(shareIcon, tintColor)
    shareText.setTextColor(tintColor)
    ImageViewCompat.setImageTintList(listenIcon, tintColor)
    listenText.setTextColor(tintColor)
    listenProgressBar.indeterminateTintList = tintColor
}

/**
 * Only the divider depends on the mode here. Nothing else in this binding is restyled.
 */
fun DarkModeBinding.applyBackgroundStyle(displayMode: DisplayMode) {
    val context = root.context

    val separatorColor = displayMode.getSeparatorColor(context)
    darkLightDivider.setBackgroundColor(separatorColor)
}

/**
 * Both separators share the resolved separator color. The increase and decrease icons use their
 * own per-mode tint list, distinct from the bottom-button tint.
 */
fun LineSpacingBinding.applyLineSpacingStyle(displayMode: DisplayMode) {
    val context = root.context

    val separatorColor = displayMode.getSeparatorColor(context)
    lineSpacingSeparator.setBackgroundColor(separatorColor)
    lineSpacingBottomSeparator.setBackgroundColor(separatorColor)

    val buttonTintColor = when (displayMode) {
        DisplayMode.AUTO -> R.color.or_articles_personalize_line_spacing_button_tint
        DisplayMode.LIGHT -> R.color.or_articles_personalize_line_spacing_button_tint_light
        DisplayMode.DARK -> R.color.or_articles_personalize_line_spacing_button_tint_dark
    }.let {
        ContextCompat.getColorStateList(context, it)
    }
    ImageViewCompat.setImageTintList(increaseLineSpacingImage, buttonTintColor)
    ImageViewCompat.setImageTintList(decreaseLineSpacingImage, buttonTintColor)
}

/**
 * The letter-size icon follows the bottom-button tint, while the plus and minus images take a list
 * specific to text size. A change to one resource therefore leaves the other untouched.
 */
fun TextSizeBinding.applyTextSizeStyle(displayMode: DisplayMode) {
    val context = root.context

    val letterTintColor = displayMode.getBottomButtonTintList(context)
    ImageViewCompat.setImageTintList(letterSizeImage, letterTintColor)

    val separatorColor = displayMode.getSeparatorColor(context)
    bottomSeparator.setBackgroundColor(separatorColor)

    val buttonTintColor = when (displayMode) {
        DisplayMode.AUTO -> R.color.or_articles_personalize_text_size_button_tint
        DisplayMode.LIGHT -> R.color.or_articles_personalize_text_size_button_tint_light
        DisplayMode.DARK -> R.color.or_articles_personalize_text_size_button_tint_dark
    }.let {
        ContextCompat.getColorStateList(context, it)
    }
    ImageViewCompat.setImageTintList(plusImage, buttonTintColor)
    ImageViewCompat.setImageTintList(minusImage, buttonTintColor)
}
