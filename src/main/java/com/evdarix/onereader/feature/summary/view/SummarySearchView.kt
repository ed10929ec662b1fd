/*
 * A search bar inflated from a layout that reports typing, search submission and cancel to one
 * listener. The caller must call attachListeners after construction to wire the icon, the keyboard
 * search action, a text watcher and the cancel button. onDetachedFromWindow removes all of these
 * except the icon click. Showing the view focuses the input and raises the keyboard, while hiding
 * it clears the text and the keyboard. setDisplayMode recolours each child from the display mode's
 * theme colours.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.ImageViewCompat
import theme.getSummarySearchbarBackgroundColor
import theme.getSummarySearchbarCancelColor
import theme.getSummarySearchbarIconColor
import theme.getSummarySearchbarInputBackgroundColor
import theme.getSummarySearchbarInputColor
import theme.getSummarySearchbarInputCursorColor
import theme.getSummarySearchbarInputHintColor
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import ui.CursorTint

internal class SummarySearchView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
        super(context, attributeSet, defStyleAttr)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attributeSet, defStyleAttr, defStyleRes)

    /**
     * Lazy, so the system service is looked up only when the keyboard is first shown or hidden,
     * not during construction.
     */
    private val inputMethodManagerLazy = lazy {
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    }

    private val inputMethodManager: InputMethodManager?
        get() = inputMethodManagerLazy.value

    /**
     * Kept so onDetachedFromWindow can remove the same watcher instance that was added.
     */
    private var searchWatcher: TextWatcher? = null

    private var listener: OnSummarySearchListener? = null

    init {
        inflate(context, R.layout.or_summary_search, this)
    }

    interface OnSummarySearchListener {
        fun onTextChanged(text: String)
        fun onSearchSubmitted()
        fun onSearchCancelled()
    }


    fun attachListeners() {
        findViewById<ImageView>(R.id.search_view_icon)?.setOnClickListener { notifySearch() }
        // Returning true consumes every editor action, not only search, so the keyboard's default
        // handling never runs.
        editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                notifySearch()
            }

            true
        }

        // Stays null if the layout has no input view, and then no watcher is added.
        searchWatcher = editText?.let { input ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(editable: Editable?) {
                    // Changes made while the view is hidden are not reported, such as the clear in
                    // onVisibilityChanged or a setSearchedText call.
                    if (visibility == View.VISIBLE) {
                        // Reads the input's current text instead of the editable argument, and
                        // turns null text into an empty string.
                        listener?.onTextChanged(editText?.text?.toString().orEmpty())
                    }
                }
            }
            input.addTextChangedListener(watcher)
            watcher
        }

        cancelButton?.setOnClickListener {
            // Hiding the view runs onVisibilityChanged, which empties the input and hides the
            // keyboard. The watcher stays silent because the view is no longer visible.
            visibility = View.GONE
            listener?.onSearchCancelled()
        }
    }

    /**
     * The text is only logged here, so the listener must track the query through onTextChanged.
     */
    private fun notifySearch() {
        val searchText = editText?.text?.toString().orEmpty()
        Log.d(TAG, searchText)
        listener?.onSearchSubmitted()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The icon's click listener is not cleared here and survives detaching.
        searchWatcher?.let { editText?.removeTextChangedListener(it) }
        editText?.setOnEditorActionListener(null)
        cancelButton?.setOnClickListener(null)
    }

    override fun clearFocus() {
        super.clearFocus()
        editText?.let {
            inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Focus on the container is handed to the input, and the current text is reported again so
        // the listener resyncs with any existing query.
        if (gainFocus) {
            editText?.let {
                it.requestFocus()
                inputMethodManager?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
                val searchedText = it.text?.toString().orEmpty()
                listener?.onTextChanged(searchedText)
            }
        } else {
            editText?.let {
                it.clearFocus()
                inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // The callback also fires when an ancestor's visibility changes, so only changes to this
        // view itself are handled.
        if (changedView != this) return
        editText?.let {
            if (visibility == View.VISIBLE) {
                it.requestFocus()
                inputMethodManager?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            } else {
                // Reopening therefore always starts with an empty query.
                it.setText("")
                inputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
                it.clearFocus()
            }
        }
    }

    /**
     * Each getter calls findViewById on every access and returns null if the layout lacks the id.
     */
    private val backgroundView: View?
        get() = findViewById(R.id.search_background)

    private val inputBackgroundView: View?
        get() = findViewById(R.id.search_view_background)

    private val searchIcon: ImageView?
        get() = findViewById(R.id.search_view_icon)

    private val cancelButton: Button?
        get() = findViewById(R.id.search_view_cancel)

    private val editText: AppCompatEditText?
        get() = findViewById(R.id.search_view_input)

    fun setDisplayMode(displayMode: DisplayMode) {
        backgroundView?.let { it.backgroundTintList = displayMode.getSummarySearchbarBackgroundColor(it.context) }
        inputBackgroundView?.let { it.backgroundTintList = displayMode.getSummarySearchbarInputBackgroundColor(it.context) }
        searchIcon?.let { ImageViewCompat.setImageTintList(it, displayMode.getSummarySearchbarIconColor(it.context)) }
        cancelButton?.let { it.setTextColor(displayMode.getSummarySearchbarCancelColor(it.context)) }
        editText?.apply {
            setTextColor(displayMode.getSummarySearchbarInputColor(context))
            setHintTextColor(displayMode.getSummarySearchbarInputHintColor(context))
            // The cursor uses only the default colour of the state list.
            CursorTint.tintCursor(this, R.drawable.or_edittext_cursor, displayMode.getSummarySearchbarInputCursorColor(context).defaultColor)
        }
    }

    fun setOnSummarySearchListener(listener: OnSummarySearchListener) {
        this.listener = listener
    }

    /**
     * This reaches the listener through the watcher only while the view is visible.
     */
    fun setSearchedText(searchText: String) {
        editText?.setText(searchText)
    }

    companion object {
        private const val TAG = "SummarySearchView"
    }
}
