/*
 * A text view that colours its text and links according to a display mode and scales its text size
 * and line spacing from set values. The constructor reads styled attributes first, then installs
 * listeners: whether links are detected depends on those attributes, and the text size at that
 * point becomes the base for scaling. The first time the text becomes non-empty, link click
 * handling is installed once. Each click tries to open the URL with a view intent and then
 * notifies a link listener that is shared by all instances.
 */
package com.evdarix.onereader.feature.base.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.utils.handleUrlClicks

internal open class OrTextView : AppCompatTextView {

    companion object {
        /**
         * Held in the companion, so one listener serves every instance; setting it replaces the
         * previous one, and passing null clears it.
         */
        private var linkClickListener: ((String) -> Unit)? = null

        fun setLinkClickListener(listener: ((String) -> Unit)?) {
            linkClickListener = listener
        }
    }

    /**
     * A tap on the view invokes this with null.
     */
    private var shouldHideNavListener: ((Boolean?) -> Unit)? = null
    private var detectLinks: Boolean = true
    /**
     * Resource defaults that readAttributes may override with values from the layout.
     */
    private var defaultColor: Int = ContextCompat.getColor(context, R.color.or_main_text_color)
    private var darkColor: Int =
        ContextCompat.getColor(context, R.color.or_main_text_color_dark)
    private var lightColor: Int =
        ContextCompat.getColor(context, R.color.or_main_text_color_light)
    private var defaultTextSize: Float = 0F

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Must run before initListeners, because autoLinkMask reads detectLinks, which only the
        // attributes set.
        readAttributes(attrs)
        initListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        linksClickable = true
        autoLinkMask = if (detectLinks) Linkify.ALL else 0
        // Captured once, after the attributes are applied, so size multipliers always scale from
        // this value and do not compound: with a 40px base, 1.5 gives 60px and a later 1.0 gives
        // 40px again.
        defaultTextSize = textSize
        setOnClickListener { shouldHideNavListener?.invoke(null) }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only the first non-empty text installs the click handling; the flag stops later
                // text changes from installing it again.
                if (s?.isNotEmpty() == true && !urlHandled) {
                    urlHandled = true
                    handleUrlClicks { url ->
                        try {
                            // If no app can open the URL, the exception is swallowed and the
                            // shared listener is still notified.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                        }
                        linkClickListener?.invoke(url)
                    }
                }
            }
        })
    }

    fun setShouldHideNavListener(shouldHideNavListener: (Boolean?) -> Unit) {
        this.shouldHideNavListener = shouldHideNavListener
    }

    @SuppressLint("CustomViewStyleable")
    private fun readAttributes(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.OrTextView, 0, 0
        ).apply {
            try {
                defaultColor = getColor(R.styleable.OrTextView_defaultColor, defaultColor)
                lightColor = getColor(R.styleable.OrTextView_lightColor, lightColor)
                darkColor = getColor(R.styleable.OrTextView_darkColor, darkColor)
                // Link detection is on when the attribute is absent.
                detectLinks =
                    getBoolean(R.styleable.OrTextView_detectLinksEnabled, true)
            } finally {
                // Runs in finally, so the typed array is recycled even if a read throws.
                recycle()
            }
        }
    }

    /**
     * Each mode pairs this view's configured text colour with a link colour from resources; any
     * other mode leaves both colours unchanged.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        when (displayMode) {
            DisplayMode.AUTO -> {
                setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.or_article_link_text_color
                    )
                )
                setTextColor(defaultColor)
                setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.or_article_link_text_color
                    )
                )
            }
            DisplayMode.LIGHT -> {
                setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.or_article_link_text_color_light
                    )
                )
                setTextColor(lightColor)
                setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.or_article_link_text_color_light
                    )
                )
            }
            DisplayMode.DARK -> {
                setTextColor(darkColor)
                setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.or_article_link_text_color_dark
                    )
                )
            }
            else -> {}
        }
    }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Double) {
        // Keeps the current extra spacing and lowers the given multiplier by 0.5, so an input of
        // 1.5 becomes 1.0.
        setLineSpacing(lineSpacingExtra, (lineSpacingMultiplier - 0.5).toFloat())
    }

    fun setTextSizeMultiplier(textSizeMultiplier: Double) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (defaultTextSize * textSizeMultiplier).toFloat())
    }

    /**
     * Set by the text watcher once click handling has been installed.
     */
    private var urlHandled = false
}
