/*
 * Extension helpers for Android views: visibility toggles, layout inflation, clickable URL
 * handling, and short animations of alpha, color, progress and translation. Most animations last
 * 300 ms and start immediately from the calling thread; callers are expected to be on the UI
 * thread. Some animations report completion through an optional onEnd callback. translateToTop
 * defers its animation until a layout pass when the view has not been measured yet.
 */
package com.evdarix.onereader.utils

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.evdarix.onereader.R

import app.reader.util.AnimatorEventListener

/**
 * Default duration in milliseconds for animateAlpha and the two color-change helpers; the other
 * animations hard-code the same 300.
 */
private const val animationDuration = 300L

fun View.animateAlpha(alpha: Float, duration: Long = animationDuration) {
    animate().alpha(alpha).setDuration(duration).start()
}

fun View.animateBackgroundTintChange(@ColorRes startColor: Int, @ColorRes endColor: Int, reverse: Boolean) {
    // With reverse true the two colors swap, so the animation runs from endColor back to
    // startColor.
    val startC = if (reverse) ContextCompat.getColor(context, endColor) else ContextCompat.getColor(context, startColor)
    val endC = if (reverse) ContextCompat.getColor(context, startColor) else ContextCompat.getColor(context, endColor)
    // ArgbEvaluator blends the resolved color ints channel by channel, giving smooth intermediate
    // colors.
    val animation = ValueAnimator.ofObject(ArgbEvaluator(), startC, endC)
    animation.duration = animationDuration
    // The tint is rebuilt on every frame, so any existing tint state list is replaced by a single
    // color.
    animation.addUpdateListener { animator -> this.backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int) }
    animation.start()
}

fun View.animateEnterAlpha() {
    // The alpha jumps to 0 first, even if the view was already partly visible.
    val animation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        .apply { duration = 300L }
    animation.start()
}

fun View.animateExitAlpha() {
    val animation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        .apply { duration = 300L }
    animation.start()
}

fun TextView.animateTextColorChange(@ColorRes startColor: Int, @ColorRes endColor: Int, reverse: Boolean) {
    val startC = if (reverse) ContextCompat.getColor(context, endColor) else ContextCompat.getColor(context, startColor)
    val endC = if (reverse) ContextCompat.getColor(context, startColor) else ContextCompat.getColor(context, endColor)
    val animation = ValueAnimator.ofObject(ArgbEvaluator(), startC, endC)
    animation.duration = animationDuration
    animation.addUpdateListener { animator -> this.setTextColor(animator.animatedValue as Int) }
    animation.start()
}

fun View.getSize(): Size = Size(width, height)

/**
 * Rewrites the text so each URL span triggers onUrlClick with its URL. When onUrlClick is null,
 * tapping a link does nothing.
 */
fun TextView.handleUrlClicks(onUrlClick: ((String) -> Unit)? = null) {
    val spannableString = SpannableStringBuilder.valueOf(text)
    val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
    for (urlSpan in urlSpans) {
        // The clickable span covers exactly the range of the URL span it replaces.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                onUrlClick?.invoke(urlSpan.url)
            }
        }, spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Removing the URL span stops the default behavior of opening the link.
        spannableString.removeSpan(urlSpan)
    }
    text = spannableString
    // Clickable spans get no touch events unless LinkMovementMethod is set.
    movementMethod = LinkMovementMethod.getInstance()
}

fun View.hide() {
    visibility = View.GONE
}

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Uses reflection to read and write RecyclerView's private touch-slop field, so a drag must move
 * farther before scrolling begins.
 */
fun androidx.recyclerview.widget.RecyclerView.reduceDragSensitivity() {
    val recyclerViewField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    recyclerViewField.isAccessible = true
    val touchSlop = recyclerViewField.get(this) as Int
    // Example: a slop of 16 px becomes 128 px.
    recyclerViewField.set(this, touchSlop * 8)
}

fun ProgressBar.setProgressWithAnimation(newValue: Int) {
    // From API 24 the platform animates the change itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setProgress(newValue, true);
    } else {
        // A single target value makes the animator start from the current progress.
        val animation: ObjectAnimator = ObjectAnimator.ofInt(this, "progress", newValue)
            .apply { duration = 300L }
        animation.interpolator = DecelerateInterpolator()
        animation.start()
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.translateFromCurrentPositionToLeftWithAlpha(onEnd: (() -> Unit)? = null) {
    val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
    // The end position is one view-width to the left, so the view slides fully off its own bounds.
    val translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 1f * -width)

    val slideAnimation: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alpha, translationX)
        .apply { duration = 300L }
    slideAnimation.interpolator = DecelerateInterpolator()
    // onEnd runs after both the fade and the slide have finished.
    slideAnimation.addListener(object: AnimatorEventListener {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
    slideAnimation.start()
}

fun View.translateFromCurrentPositionToRightWithAlpha(onEnd: (() -> Unit)? = null) {
    val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
    val translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 1f * width)

    val slideAnimation: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alpha, translationX)
        .apply { duration = 300L }
    slideAnimation.interpolator = DecelerateInterpolator()
    slideAnimation.addListener(object: AnimatorEventListener {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
    slideAnimation.start()
}

fun View.translateFromLeftToCurrentPositionWithAlpha() {
    val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
    // Starts one view-width to the left and ends at the laid-out position while fading in.
    val translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -1f * width, 0f)

    val slideAnimation: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alpha, translationX)
        .apply { duration = 300L }
    slideAnimation.interpolator = DecelerateInterpolator()
    slideAnimation.start()
}

fun View.translateFromLeftToRight(onEnd: (() -> Unit)? = null) {
    // With fillAfter false the view snaps back to its original position once the animation ends.
    val animation = AnimationUtils.loadAnimation(context, R.anim.or_left_to_right_exit_animation).apply { fillAfter = false }
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            onEnd?.invoke()
        }

        override fun onAnimationStart(animation: Animation?) {}
    })
    startAnimation(animation)
}

fun View.translateFromRightToCurrentPositionWithAlpha() {
    val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
    val translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 1f * width, 0f)

    val slideAnimation: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alpha, translationX)
        .apply { duration = 300L }
    slideAnimation.interpolator = DecelerateInterpolator()
    slideAnimation.start()
}

fun View.translateFromRightToLeft() {
    val animation = AnimationUtils.loadAnimation(context, R.anim.or_right_to_left_enter_animation)
    setAnimation(animation)
    animation.start()
}

/**
 * Slides the view vertically. By default it moves by its own height, or by translationValue when
 * one is given.
 */
fun View.translateToBottom(shouldHide: Boolean, onEnd: (() -> Unit)? = null, translationValue: Float? = null) {
    val height = (translationValue ?: height).toFloat()
    // For shouldHide the view goes from 0 to +distance (downwards); otherwise it goes from
    // +distance back to 0. Example: with a height of 200, hiding animates translationY from 0 to
    // 200.
    val animation = ObjectAnimator.ofFloat(this, "translationY", if (shouldHide) 0f else 1f * height, if (shouldHide) 1f * height else 0f)
    animation.addListener(object: AnimatorEventListener{
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }

    })
    // The view is made visible before it moves, so a hide animation can still be seen sliding
    // away.
    show()
    animation.duration = 300
    animation.start()
}

/**
 * Slides the view upward by its height, or by translationValue, to hide it, or back to 0 to show
 * it.
 */
fun View.translateToTop(shouldHide: Boolean, translationValue: Float? = null) {
    // A height read before layout would be 0, so the animation waits for a layout pass when
    // needed.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        val animation =
            ObjectAnimator.ofFloat(this, "translationY", if (shouldHide) -1 * (translationValue ?: height.toFloat()) else 0f)
        animation.duration = 300
        animation.start()
        // The view becomes visible only when showing, and only after the animation has started.
        if (!shouldHide) show()
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first ensures the animation runs only on the first layout
                // change.
                v.removeOnLayoutChangeListener(this)
                val animation =
                    ObjectAnimator.ofFloat(v, "translationY", if (shouldHide) -1 * (translationValue ?: height.toFloat()) else 0f)
                animation.duration = 300
                animation.start()
                if (!shouldHide) show()
            }
        })
    }
}

/**
 * Hiding uses GONE, so the view also stops taking up layout space.
 */
fun View.updateVisibility(shouldShow: Boolean) {
    if (shouldShow) {
        this.show()
    } else {
        this.hide()
    }
}
