/*
 * Gives every Animator.AnimatorListener callback an empty default body, so implementers override
 * only the events they need.
 */
package app.reader.util

import android.animation.Animator

interface AnimatorEventListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
