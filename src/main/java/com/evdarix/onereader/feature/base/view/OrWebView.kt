/*
 * A JavaScript-enabled WebView for reading content that restyles each loaded page by injecting
 * CSS. When a page finishes, it applies the theme, applies line spacing and measures the ratio
 * between CSS pixels and view pixels. That ratio is used to map taps into page coordinates and to
 * pad the page header. The view acts as its own LifecycleOwner, resumed on attach and destroyed on
 * detach, so that text-size and line-spacing LiveData drive textZoom and line-height. Scroll
 * direction and taps outside images and divs are reported through one listener.
 */
package com.evdarix.onereader.feature.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import com.evdarix.onereader.data.DisplayMode

internal class OrWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), LifecycleOwner {

    /**
     * Receives true when scrolling down, false when scrolling up, and null on a tap that should
     * toggle navigation.
     */
    private var scrollListener: ((Boolean?) -> Unit)? = null

    private var darkMode: Boolean = false
    private var lineSpacingMultiplier: Double? = null
    /**
     * Each assignment registers an observer at once; the observer only receives values while the
     * lifecycle is at least STARTED, which happens after attach.
     */
    var textSizeLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeTextSize()
        }
    var lineSpacingLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            observeLineSpacing()
        }
    /**
     * Ratio of CSS pixels to view pixels. It stays 0 until the first page has been measured, so
     * earlier taps map to (0,0).
     */
    private var heightRatio = 0.0f
    private var widthRatio = 0.0f
    /**
     * Captured at construction, so text size multipliers always scale from the starting zoom
     * rather than from the current one.
     */
    private val baseTextZoom = settings.textZoom
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Always reports that the view can scroll, in either direction, whatever the content position.
     */
    override fun isScrollContainer() = true
    override fun canScrollVertically(direction: Int): Boolean = true

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        // Injected styles belong to the current document, so they are reapplied after every page
        // load.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                applyTheme()
                applyLineSpacing()
                getInnerWidthAndHeight()
                super.onPageFinished(view, url)
            }
        }
        val gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Example: with widthRatio 0.4 and heightRatio 0.4, a tap at (500,1000) view
                // pixels queries the element at CSS point (200,400.0).
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    val xPos = (e.x * widthRatio).toInt()
                    val yPos = e.y * heightRatio
                    val xyToJs = "(function() { return document.elementFromPoint($xPos,$yPos).nodeName;})();"
                    // The callback receives the JSON-encoded result, for example "\"P\"". The
                    // case-insensitive contains check therefore matches IMG and DIV despite the
                    // quotes.
                    evaluateJavascript(xyToJs) { nodeName ->
                        if (!nodeName.contains("img", true) && !nodeName.contains("div", true))
                            scrollListener?.invoke(null)
                    }
                    return false
                }
            })
        setOnTouchListener { _, motionEvent -> return@setOnTouchListener gestureDetector.onTouchEvent(motionEvent) }
    }

    init {
        setupWebView()
        setDisplayMode()
    }

    /**
     * CSS is wrapped in single quotes inside the script, so the styles must never contain a single
     * quote.
     */
    private fun applyTheme() {
        val cssCode =
            (if (darkMode) "body { " +
                    "color:#FFF !important; " +
                    "background:#1F1F1F !important }" +
                    "   html { " +
                    "background:#1F1F1F !important }" +
                    "  aside { " +
                    "background:#222 !important }"
            else "body {" +
                    " color:#1F1F1F !important; " +
                    "background:#F9F9F9 !important }" +
                    "html { " +
                    "background:#F9F9F9 !important } " +
                    "aside {" +
                    " background:#F7F7F7 !important }")
        evaluateJavascript(
            "var style = document.createElement('style'); style.innerHTML = '$cssCode'; document.head.appendChild(style);",
            null
        )
    }

    /**
     * The result is the action bar height in pixels scaled into CSS pixels. For example, 112 px
     * times a 0.4 ratio gives padding-top of 44.8px.
     */
    private fun injectHeaderPadding() {
        val a = context.theme.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.actionBarSize
            )
        )
        val injectedCss =
            ("header{padding-top:${(a.getDimension(0, 0.0f).toInt() * heightRatio)}px !important;};")
        evaluateJavascript(
            "var style = document.createElement('style'); style.innerHTML = '$injectedCss'; document.head.appendChild(style);",
            null
        )
    }


    private fun applyLineSpacing() {
        // Does nothing until a multiplier has been set. The stored value is reapplied on each page
        // finish.
        lineSpacingMultiplier?.let {
            val injectedCss = ("* {line-height: ${lineSpacingMultiplier}em ;}")
            evaluateJavascript(
                "var style = document.createElement('style'); style.innerHTML = '$injectedCss'; document.head.appendChild(style);",
                null
            )
        }
    }

    private fun getInnerWidthAndHeight() {
        // Posted so that measuredHeight and measuredWidth are available. The header padding needs
        // heightRatio, which is why it is injected inside the height callback.
        post {
            evaluateJavascript("(function() { return window.innerHeight;})();") {
                // Example: innerHeight 800 over measuredHeight 2000 gives a ratio of 0.4.
                heightRatio = it.toInt() / measuredHeight.toFloat()
                injectHeaderPadding()
            }
            evaluateJavascript("(function() { return window.innerWidth;})();") {
                widthRatio = it.toInt() / measuredWidth.toFloat()
            }
        }
    }

    private fun observeLineSpacing() {
        lineSpacingLiveData?.observe(this, { setLineSpacingMuliplier(it) })
    }

    private fun observeTextSize() {
        textSizeLiveData?.observe(this, { setTextSizeMultiplier(it) })
    }

    /**
     * LiveData observers bound to this owner become active at RESUMED and are removed when the
     * state becomes DESTROYED on detach.
     */
    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        observeLineSpacing()
        observeTextSize()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // oldt < t means the content moved up, that is the user scrolled down.
        scrollListener?.invoke(oldt < t)
    }

    fun setShouldHideNavListener(shouldHideNavListener: (Boolean?) -> Unit) {
        scrollListener = shouldHideNavListener
    }

    /**
     * In AUTO mode, an unrecognised night-mode value keeps the previous darkMode. The theme is
     * injected right away and is also injected again on the next page finish.
     */
    fun setDisplayMode(displayMode: DisplayMode = DisplayMode.AUTO) {
        darkMode = when (displayMode) {
            DisplayMode.AUTO ->
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_NO,
                    Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                    Configuration.UI_MODE_NIGHT_YES -> true
                    else -> darkMode
                }
            DisplayMode.LIGHT -> false
            DisplayMode.DARK -> true
        }
        applyTheme()
    }

    fun setLineSpacingMuliplier(lineSpacingMultiplier: Double) {
        this.lineSpacingMultiplier = lineSpacingMultiplier
        applyLineSpacing()
    }

    /**
     * Example: a base of 100 with multiplier 1.25 gives textZoom 125. Fractions are truncated by
     * toInt.
     */
    fun setTextSizeMultiplier(textSizeMultiplier: Double) {
        settings.textZoom = (baseTextZoom * textSizeMultiplier).toInt()
    }
}
