// Stand-in for com.roughike:bottom-bar (not served by the registry): a row whose child views are the tabs,
// with the select / reselect listeners, the selection interceptor and the restored-state flag the app uses.
package com.roughike.bottombar

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The tabs are this row's child views, each wired to a click handler on inflation, with the first
 * selected; the library instead builds BottomBarTab views from a tab XML resource, and its
 * getTabWithId returns a BottomBarTab where this one returns a plain View.
 */
class BottomBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var isComingFromRestoredState = false
    private var currentTabId = View.NO_ID
    private var onTabSelectListener: OnTabSelectListener? = null
    private var onTabReselectListener: OnTabReselectListener? = null
    private var tabSelectionInterceptor: TabSelectionInterceptor? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { onTabClicked(it.id) }
        if (childCount > 0) select(getChildAt(0).id)
    }

    fun getTabWithId(tabId: Int): View = findViewById(tabId)

    fun setOnTabSelectListener(listener: OnTabSelectListener, shouldFireInitially: Boolean = true) {
        onTabSelectListener = listener
        if (shouldFireInitially && currentTabId != View.NO_ID) listener.onTabSelected(currentTabId)
    }

    fun setOnTabReselectListener(listener: OnTabReselectListener) {
        onTabReselectListener = listener
    }

    fun setTabSelectionInterceptor(interceptor: TabSelectionInterceptor) {
        tabSelectionInterceptor = interceptor
    }

    fun selectTabWithId(tabId: Int) {
        select(tabId)
        onTabSelectListener?.onTabSelected(tabId)
    }

    private fun onTabClicked(tabId: Int) {
        when {
            tabId == currentTabId -> onTabReselectListener?.onTabReSelected(tabId)
            tabSelectionInterceptor?.shouldInterceptTabSelection(currentTabId, tabId) == true -> {}
            else -> selectTabWithId(tabId)
        }
    }

    private fun select(tabId: Int) {
        currentTabId = tabId
        for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i).id == tabId
    }

    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable("superState", super.onSaveInstanceState())
        putInt("currentTabId", currentTabId)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable("superState"))
            isComingFromRestoredState = true
            selectTabWithId(state.getInt("currentTabId", currentTabId))
        } else {
            super.onRestoreInstanceState(state)
        }
    }
}

fun interface OnTabSelectListener {
    fun onTabSelected(tabId: Int)
}

fun interface OnTabReselectListener {
    fun onTabReSelected(tabId: Int)
}

fun interface TabSelectionInterceptor {
    fun shouldInterceptTabSelection(oldTabId: Int, newTabId: Int): Boolean
}
