/*
 * Pulses the layout's alpha between 1 and 0.4 over 800 ms each way, without end, while animation
 * is switched on.
 */
package com.evdarix.onereader.feature.base.view.shimer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A loading placeholder whose content pulses while [setModel] says it is animated. */
class ShimmerFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.4f).apply {
        duration = 800
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    fun setModel(animated: Boolean) {
        if (animated) animator.start() else animator.cancel()
        // Cancelling leaves alpha at its mid-pulse value, so switching off resets it to fully
        // opaque. Detaching from the window only stops the animator.
        if (!animated) alpha = 1f
    }

    fun bindArticle(animated: Boolean) = setModel(animated)

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
