/*
 * Top-level helpers that fill the reader toolbar's views from a Product or a ToolbarModel and
 * restyle the toolbar for a DisplayMode. They keep no state of their own and write straight into
 * the binding's views. The title/logo helpers pick one of three outcomes: a bundled logo, a remote
 * logo loaded through Glide, or plain title text. The title is hidden only once a logo is actually
 * on screen. applyDisplayMode also sets the logo drawable and changes the hosting Activity window,
 * so whichever call runs last decides the logo image.
 */
package app.reader.toolbar

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.theme.getLogoResource
import app.theme.getToolbarIcon
import app.ui.models.ToolbarModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.invisible
import com.evdarix.onereader.utils.setProgressWithAnimation
import com.evdarix.onereader.utils.show
import viewbinding.SummarySearchToolbarBinding

/**
 * UI-binding helpers for the reader toolbar.
 * They only touch binding views; no state.
 */

fun applyToolbarPadding(binding: SummarySearchToolbarBinding) {
    // The default margin goes on the left and right only; top and bottom padding are set to zero,
    // which replaces any vertical padding from the layout.
    val horizontal = binding.root.context.resources
        .getDimensionPixelOffset(R.dimen.default_margin)
    binding.closeButton.setPadding(horizontal, 0, horizontal, 0)
}

fun bindReadingProgress(binding: SummarySearchToolbarBinding, product: Product) {
    with(binding.readingProgress) {
        show()
        // A rotation of 180 degrees mirrors the bar, so for right-to-left products it fills from
        // the right edge.
        rotation = when (product.direction) {
            PageDirection.RIGHT_TO_LEFT -> 180f
            else -> 0f
        }
        // The scale is the page count, so values passed to setReadingProgressAnimated are page
        // positions. For example, with 40 pages a progress of 10 fills a quarter of the bar.
        max = product.pages.size
    }
}

@Suppress("DEPRECATION")
fun bindTitleAndLogo(
    binding: SummarySearchToolbarBinding,
    readerSettings: ReaderSettings,
    product: Product,
    displayMode: DisplayMode,
) {
    binding.title.text = product.title
    // A missing subtitle becomes an empty string.
    binding.subtitle.text = product.subtitle.orEmpty()
    val logoImageResource = displayMode.getLogoResource(readerSettings)
    // A bundled logo replaces the title; otherwise the product's remote logo is loaded,
    // and the logo view is hidden when there is none
    val viewToHide: View = logoImageResource?.let {
        binding.logoImage.setImageResource(it)
        binding.logoImage.show()
        // Returning the title here means the title, not the logo, is hidden at the end.
        binding.title
    } ?: run {
        // A null or empty URL skips Glide and falls through to hiding the logo view.
        product.logoImage?.takeIf { it.isNotEmpty() }?.let { imageUrl ->
            Glide.with(binding.root.context)
                .load(imageUrl)
                .addListener(object : RequestListener<Drawable> {
                    // Returning false lets Glide run its normal failure handling. On failure
                    // nothing here changes visibility, so the title stays as it was.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // The title gives way to the logo only after the image has actually
                        // loaded.
                        binding.title.hide()
                        binding.logoImage.show()
                        return false
                    }
                })
                .into(binding.logoImage)
        }?.let { return }
        // This is reached only when there is no bundled logo and no usable URL, so the logo view
        // is hidden and the title remains. When a URL is present, the let on into() returns early
        // and visibility is left to the listener.
        binding.logoImage
    }
    viewToHide.hide()
}

fun applyDisplayMode(
    binding: SummarySearchToolbarBinding,
    model: ToolbarModel,
    displayMode: DisplayMode,
) {
    val context = binding.root.context
    // The cast throws if the binding's context is not an Activity, for example when it is a
    // wrapped context.
    val window = (context as Activity).window
    // Without this flag the window ignores statusBarColor, so the colors set below would have no
    // effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    @Suppress("DEPRECATION")
    val logoImageResource = when (displayMode) {
        DisplayMode.LIGHT -> {
            // Light status bar appearance requests dark system icons, which suits the light
            // background set next.
            WindowInsetsControllerCompat(window, binding.root)
                .isAppearanceLightStatusBars = true
            window.statusBarColor =
                ContextCompat.getColor(context, R.color.or_toolbar_background_color_light)
            binding.root.setBackgroundColor(
                ContextCompat.getColor(context, R.color.or_toolbar_background_color_light),
            )
            binding.title.setTextColor(
                ContextCompat.getColor(context, R.color.or_toolbar_title_text_light),
            )
            binding.subtitle.setTextColor(
                ContextCompat.getColor(context, R.color.or_toolbar_subtitle_text_light),
            )
            // SRC_IN keeps the icon's shape and replaces its pixels with the tint color. The same
            // tint is applied to all three buttons.
            binding.closeButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint_light),
                PorterDuff.Mode.SRC_IN,
            )
            binding.summaryButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint_light),
                PorterDuff.Mode.SRC_IN,
            )
            binding.searchButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint_light),
                PorterDuff.Mode.SRC_IN,
            )
            binding.logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background_light)
            model.lightLogoResourceId
        }

        DisplayMode.DARK -> {
            WindowInsetsControllerCompat(window, binding.root)
                .isAppearanceLightStatusBars = false
            window.statusBarColor =
                ContextCompat.getColor(context, R.color.or_toolbar_background_color_dark)
            binding.root.setBackgroundColor(
                ContextCompat.getColor(context, R.color.or_toolbar_background_color_dark),
            )
            binding.title.setTextColor(
                ContextCompat.getColor(context, R.color.or_toolbar_title_text_dark),
            )
            binding.subtitle.setTextColor(
                ContextCompat.getColor(context, R.color.or_toolbar_subtitle_text_dark),
            )
            binding.closeButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint_dark),
                PorterDuff.Mode.SRC_IN,
            )
            binding.summaryButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint_dark),
                PorterDuff.Mode.SRC_IN,
            )
            binding.searchButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint_dark),
                PorterDuff.Mode.SRC_IN,
            )
            binding.logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background_dark)
            model.darkLogoResourceId
        }

        // Default or Auto management
        DisplayMode.AUTO -> {
            WindowInsetsControllerCompat(window, binding.root)
                .isAppearanceLightStatusBars = context.resources.getBoolean(R.bool.light_status_bar)
            window.statusBarColor =
                ContextCompat.getColor(context, R.color.or_toolbar_background_color)
            binding.root.setBackgroundColor(
                ContextCompat.getColor(context, R.color.or_toolbar_background_color),
            )
            binding.title.setTextColor(
                ContextCompat.getColor(context, R.color.or_toolbar_title_text),
            )
            binding.subtitle.setTextColor(
                ContextCompat.getColor(context, R.color.or_toolbar_subtitle_text),
            )
            binding.closeButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint),
                PorterDuff.Mode.SRC_IN,
            )
            binding.summaryButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint),
                PorterDuff.Mode.SRC_IN,
            )
            binding.searchButton.setColorFilter(
                ContextCompat.getColor(context, R.color.or_navigation_button_tint),
                PorterDuff.Mode.SRC_IN,
            )
            binding.logoImage.setBackgroundResource(R.drawable.or_logo_capsule_background)
            model.defaultLogoResourceId
        }

        else -> {
            // For any other mode the function stops here. The window flag has already been added,
            // but no colors or logo change.
            return
        }
    }

    // A null resource yields a null drawable, which clears any image the logo view held.
    val drawable = logoImageResource?.let { ContextCompat.getDrawable(binding.root.context, it) }
    binding.logoImage.setImageDrawable(drawable)
}

fun setSummaryButtonVisible(
    binding: SummarySearchToolbarBinding,
    summaryAvailable: Boolean,
    summaryEnabled: Boolean,
) {
    // The button appears only when a summary is both available and enabled. For example, available
    // but disabled makes it invisible.
    if (summaryAvailable && summaryEnabled) {
        binding.summaryButton.show()
    } else {
        binding.summaryButton.invisible()
    }
}

fun setReadingProgressAnimated(binding: SummarySearchToolbarBinding, progress: Int) {
    // The value is on the page-count scale set by bindReadingProgress.
    binding.readingProgress.setProgressWithAnimation(progress)
}

fun bindModel(
    binding: SummarySearchToolbarBinding,
    model: ToolbarModel,
    displayMode: DisplayMode,
) {
    binding.title.text = model.title
    binding.subtitle.text = model.subtitle

    // Unlike the failure handler in bindTitleAndLogo, this one restores the title and hides the
    // logo view when the remote image fails.
    val listener = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            binding.title.hide()
            binding.logoImage.show()
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
        ): Boolean {
            binding.title.show()
            binding.logoImage.hide()
            return false
        }
    }
    // This icon is computed up front but used only when the model has no logo URL.
    val defaultIcon = displayMode.getToolbarIcon(model)
    @Suppress("NestedBlockDepth")
    model.logoUrl?.let { url ->
        val requestBuilder = Glide.with(binding.root.context)
            .load(url)
            .addListener(listener)
        // Until the load finishes, the title and logo keep whatever visibility they had before.
        // The listener then settles them.
        requestBuilder.into(binding.logoImage)
    } ?: run {
        // Without a logo URL the bundled icon for the display mode is shown, if any
        defaultIcon?.let { icon ->
            binding.logoImage.setImageResource(icon)
            binding.logoImage.show()
            binding.title.hide()
        } ?: run {
            // With neither a URL nor an icon, only the logo view is hidden, and the title's
            // visibility is left unchanged.
            binding.logoImage.hide()
        }
    }
    // The toolbar itself is shown in every case, after the logo decision.
    binding.toolbar.show()
}
