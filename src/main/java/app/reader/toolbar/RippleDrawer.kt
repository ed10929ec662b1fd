/*
 * Animates a tap ripple on a caller-supplied Canvas. A filled circle grows with ease-out, a white
 * arc then sweeps once around it, and finally both fade while the circle keeps growing, or shrinks
 * when reversed. start fixes the timeline and centre, and draw recomputes everything from the wall
 * clock on each call. startRepeating or startWithCallbacks switch drawing on and arm a 2-second
 * ValueAnimator that runs endAction on every update. Because start reads the reversed flag, one of
 * those two must be called before start for the reversed timing to apply.
 */
package app.reader.toolbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlin.math.roundToInt

class RippleDrawer {
    private val density: Float = Resources.getSystem().displayMetrics.density
    private var centerX = 0f
    private var centerY = 0f
    private var running = false
    private var startTime: Long = 0
    private var shrinkEnd: Long = 0
    private var expandEnd: Long = 0
    private var finishTime: Long = 0
    private var reversed = false
    private var animator: ValueAnimator? = null
    private var endAction: Runnable? = null
    private var midAction: Runnable? = null
    private val fillPaint = Paint(1)
    private val strokePaint = Paint(1)
    private val bounds = RectF()
    /**
     * Largest base radius, 80 dp; at density 2 this is 160 px.
     */
    private val maxRadius: Int by lazy { (density * 80).roundToInt() }
    private val clipRect = Rect()
    private val handler = Handler(Looper.getMainLooper())

    init {
        val stroke = (8 * density).roundToInt()

        fillPaint.isDither = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = 0xff646363.toInt()
        fillPaint.alpha = 130
        fillPaint.strokeWidth = stroke.toFloat()
        strokePaint.isDither = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeCap = Paint.Cap.BUTT
        strokePaint.strokeJoin = Paint.Join.BEVEL
        strokePaint.color = Color.WHITE
        strokePaint.strokeWidth = stroke.toFloat()
    }

    /**
     * The animator field is nulled and listeners are removed before cancel, so onAnimationCancel
     * and the identity check in onAnimationEnd cannot run endAction a second time.
     */
    private fun stopAnimator() {
        if (animator != null) {
            endAction?.run()
            endAction = null
            val current = animator as ValueAnimator
            animator = null
            current.removeAllListeners()
            current.removeAllUpdateListeners()
            current.cancel()
        }
    }

    /**
     * Sets running to false and leaves no animator, so draw paints nothing until a new start call.
     */
    fun cancel() {
        startAnimator(false, false, null, null)
        Log.e(TAG, "Cancel")
    }

    private fun startAnimator(running: Boolean, reversed: Boolean, endAction: Runnable?, midAction: Runnable?) {
        this.running = running
        this.reversed = reversed
        // Stopping happens before the new actions are stored, so the pending endAction that runs
        // is the previous one.
        stopAnimator()
        this.endAction = endAction
        this.midAction = midAction

        // An animator exists only when there is an endAction; each update runs it and stops the
        // animator once draw has switched running off.
        val newAnimator = if (endAction != null) {
            ValueAnimator.ofFloat(0f, 1f).clone().apply {
                duration = 2000L
                addUpdateListener {
                    endAction.run()
                    if (!this@RippleDrawer.running) {
                        stopAnimator()
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // Ignores end events from an animator that has already been replaced.
                        if (animation === this@RippleDrawer.animator) this@RippleDrawer.stopAnimator()
                    }
                    override fun onAnimationCancel(animation: Animator) {
                        endAction.run()
                    }
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        } else {
            null
        }

        if (this.running) {
            Log.e(TAG, "isRunning :== ${this.running}")
            // Restores full paint alpha in case a previous run left the paints faded.
            fillPaint.alpha = 130
            strokePaint.alpha = 255
        }

        animator = newAnimator
        Log.e(TAG, "mInvalidateAnimation :== ${this.animator}")
        animator?.start()
    }

    fun draw(canvas: Canvas) {
        if (running) {
            val now = System.currentTimeMillis()
            // Fraction of the expand phase; for example, 100 ms into a 200 ms expand gives 0.5,
            // which easeOut turns into 0.75, so the radius is 0.75 × maxRadius.
            val elapsed1 = ((now - startTime) / (expandEnd - startTime).toDouble()).coerceAtLeast(0.0).coerceAtMost(1.0).toFloat()
            val scale = easeOut(elapsed1)
            val intermediatePhase = ((now - expandEnd) / (shrinkEnd - expandEnd).toDouble()).coerceAtLeast(0.0).coerceAtMost(1.0).toFloat()
            val finishingPhase = ((now - shrinkEnd) / (finishTime - shrinkEnd).toDouble()).coerceAtLeast(0.0).coerceAtMost(1.0).toFloat()
            // The fade phase adds up to one more maxRadius, or subtracts it when reversed; at
            // phase 0.5 the radius is 1.5 or 0.5 × maxRadius.
            val speed = if (reversed) -1f * finishingPhase else 1f * finishingPhase
            val radius = java.lang.Math.round(maxRadius * (scale + speed))
            updateBounds(radius)

            if (scale < 1f || (intermediatePhase < 1f && !reversed)) {
                strokePaint.alpha = 255
                fillPaint.alpha = 130
            } else if (finishingPhase < 1f) {
                // midAction fires only once per run, posted to the main thread 50 ms after fading
                // begins.
                midAction?.let {
                    midAction = null
                    handler.postDelayed(it, 50)
                }
                strokePaint.alpha = (255f - 255f * finishingPhase).roundToInt()
                fillPaint.alpha = (130f - 130f * finishingPhase).roundToInt()
            } else {
                // Ends drawing, which also lets the animator's update listener stop it.
                running = false
            }

            canvas.drawCircle(centerX, centerY, radius.toFloat(), fillPaint)
            // The arc starts at the top (270°) and sweeps clockwise; halfway through the ring
            // phase it covers 180°.
            if (intermediatePhase > 0f && !reversed) {
                canvas.drawArc(bounds, 270f, intermediatePhase * 360f, false, strokePaint)
            }
        }
    }

    fun start(x: Float, y: Float) {
        val now = System.currentTimeMillis()
        startTime = now
        // Expand takes 200 ms, the ring 500 ms and the fade 300 ms, 1000 ms in total.
        expandEnd = now + 200L
        // A reversed ripple has no ring phase between expanding and fading.
        shrinkEnd = if (reversed) expandEnd else now + 200L + 500L
        finishTime = shrinkEnd + 300L
        centerX = x
        centerY = y
        updateBounds(maxRadius)
    }

    fun startRepeating(endAction: Runnable?) {
        startAnimator(true, true, endAction, null)
    }

    fun startWithCallbacks(endAction: Runnable?, midAction: Runnable?) {
        startAnimator(true, false, endAction, midAction)
    }

    private fun updateBounds(radius: Int) {
        // The arc sits at 82% of the radius; a radius of 160 gives 131, so the bounds are 262 px
        // square.
        val arcRadius = (radius * 0.82f).roundToInt()
        val top = centerY - arcRadius
        val left = centerX - arcRadius
        val size = arcRadius * 2.toFloat()
        bounds.set(left, top, left + size, top + size)
        bounds.roundOut(clipRect)
    }

    companion object {
        private const val TAG = "RippleDrawer"

        /**
         * Ease-out curve with easeOut(0) = 0 and easeOut(1) = 1; for example, 0.5 maps to 0.75.
         */
        private fun easeOut(t: Float): Float = t * (2 - t)
    }
}
