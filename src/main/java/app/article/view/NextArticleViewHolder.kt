/*
 * Binds a footer row that points to the next article. bindNextArticle checks that the item is a
 * NextArticleModel and routes taps on six views to the model's click callback. It then shows
 * either a fixed advertisement label or the cover image, title and reading time taken from the
 * model. applyDisplayMode picks light, dark or default colours from the model's display mode and
 * tints the icon, separator and button. It runs at the end of every full bind, and on its own from
 * refreshModel, so a mode change recolours the row without reloading the image.
 */
package app.article.view

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import app.glide.FaceCropTransformation
import viewbinding.ArticleFooterBinding

class NextArticleViewHolder(view: View) : ArticleViewHolder(view) {
    private val binding = ArticleFooterBinding.bind(view)

    fun bindNextArticle(model: ArticleItem) {
        // Any other ArticleItem kind is only logged, and the views keep whatever they showed from
        // their previous bind.
        if (model !is NextArticleModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
        // All six views share this one listener and always report nextButton as the source view,
        // so the callback gets the same anchor whichever part was tapped; a null callback makes
        // taps do nothing.
        val clickListener = View.OnClickListener {
            model.onClickListener?.invoke(binding.nextButton, model)
        }

        with(binding) {
            readingTimeLayout.setOnClickListener(clickListener)
            articleTitle.setOnClickListener(clickListener)
            coverImage.setOnClickListener(clickListener)
            nextButton.setOnClickListener(clickListener)
            next.setOnClickListener(clickListener)
            readingTimeText.setOnClickListener(clickListener)
        }

        // isAdvertisement is nullable, so only an explicit true takes this branch; null or false
        // binds as a normal article.
        if (model.isAdvertisement == true) {
            binding.next.hide()
            binding.readingTimeGroup.hide()
            binding.coverImage.hide()
            binding.articleTitle.show()
            binding.articleTitle.text = binding.root.context.getString(R.string.or_next_advertisement)
            // The early return skips image, title and reading-time binding, but colours are still
            // applied so the label follows the display mode.
            applyDisplayMode(model)
            return
        }

        // next is shown again here because a recycled holder may have hidden it in the
        // advertisement branch.
        binding.next.show()
        val radius = RoundedCorners(
            itemView.context.resources.getDimensionPixelOffset(R.dimen.mini_summary_icon_rounded_corners)
        )

        model.imageContent?.let {
            val requestManager = Glide.with(binding.coverImage).load(model.imageContent.getImageUrl())
            // With face crop enabled the crop runs first and the rounding second, so the corners
            // are cut from the cropped image.
            val loadRequest = if (model.isFaceCropEnabled) {
                requestManager.transform(FaceCropTransformation(), radius)
            } else {
                requestManager.transform(radius)
            }
            // Memory and disk caching are both turned off, so every bind fetches the image again.
            loadRequest
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.coverImage)
            // The separator stands in for the cover, so after this block exactly one of the two is
            // shown.
            binding.nextSeparator.hide()
            binding.coverImage.show()
        } ?: run {
            binding.coverImage.hide()
            binding.nextSeparator.show()
        }
        applyDisplayMode(model)
        // bind title
        model.title?.let {
            binding.articleTitle.show()
            // The title is parsed as HTML in legacy mode, so markup in it is rendered rather than
            // shown as raw tags.
            val html = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.articleTitle.text = html
        } ?: run {
            binding.articleTitle.hide()
        }

        // bind reading time
        model.readingTime?.let {
            binding.readingTimeGroup.show()
            // readingTime fills the format argument of the or_reading_time string.
            binding.readingTimeText.text = itemView.context.getString(R.string.or_reading_time, model.readingTime)
        } ?: run {
            binding.readingTimeGroup.hide()
        }
    }

    override fun bindModel(model: DisplayModel) {
        // Callers must pass an ArticleItem; any other DisplayModel fails this cast before the type
        // check is reached.
        bindNextArticle(model as ArticleItem)
    }

    fun applyDisplayMode(model: ArticleItem) {
        if (model !is NextArticleModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }
        binding.articleTitle.setDisplayMode(model.displayMode)
        binding.readingTimeText.setDisplayMode(model.displayMode)
        binding.next.setDisplayMode(model.displayMode)

        val readingTimeColor: ColorStateList?
        val articleTitleColor: Int
        val separatorColor: Int
        val buttonColor: Int
        // Any mode other than LIGHT or DARK falls through to the default colour resources.
        when (model.displayMode) {
            DisplayMode.LIGHT -> {
                readingTimeColor = ContextCompat.getColorStateList(
                    itemView.context, R.color.or_next_article_reading_time_color_light
                )
                articleTitleColor = ContextCompat.getColor(
                    itemView.context, R.color.or_article_next_article_title_light
                )
                separatorColor = ContextCompat.getColor(
                    itemView.context, R.color.or_article_next_article_separator_light
                )
                // In every branch the button tint reuses the title colour.
                buttonColor = articleTitleColor
            }

            DisplayMode.DARK -> {
                readingTimeColor = ContextCompat.getColorStateList(
                    itemView.context, R.color.or_next_article_reading_time_color_dark
                )
                articleTitleColor = ContextCompat.getColor(
                    itemView.context, R.color.or_article_next_article_title_dark
                )
                separatorColor = ContextCompat.getColor(
                    itemView.context, R.color.or_article_next_article_separator_dark
                )
                buttonColor = articleTitleColor
            }

            else -> {
                readingTimeColor = ContextCompat.getColorStateList(
                    itemView.context, R.color.or_next_article_reading_time_color
                )
                articleTitleColor = ContextCompat.getColor(
                    itemView.context, R.color.or_article_next_article_title
                )
                separatorColor = ContextCompat.getColor(
                    itemView.context, R.color.or_article_next_article_separator
                )
                buttonColor = articleTitleColor
            }
        }
        // getColorStateList can return null, and a null tint list clears the icon's tint.
        binding.readingTimeImage.imageTintList = readingTimeColor
        binding.nextSeparator.setBackgroundColor(separatorColor)
        binding.nextButton.imageTintList = ColorStateList.valueOf(buttonColor)
    }

    override fun refreshModel(model: DisplayModel) {
        // Only recolours the row; image, title and reading time keep their current values.
        applyDisplayMode(model as ArticleItem)
    }

    companion object {
        private val TAG = "NextArticleViewHolder"
    }
}
