package com.evdarix.onereader.feature.base.view.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager that also lays out the next and previous page, so a swipe finds them ready. */
class PreloadLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val pageSize = if (orientation == HORIZONTAL) width else height
        extraLayoutSpace[0] = pageSize
        extraLayoutSpace[1] = pageSize
    }
}
