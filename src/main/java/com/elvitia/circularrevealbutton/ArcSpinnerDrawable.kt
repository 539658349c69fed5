/*
 * Draws a spinner as one stroked arc: a linear, endless animator turns its start through 360
 * degrees every 2000 ms, while a decelerating one drives the sweep from 0 to 300 every 900 ms.
 * Each sweep repeat flips the reversed flag, so draw alternates between shrinking and growing the
 * arc. start and stop drive both animators behind the running flag, and the arc has no size until
 * onBoundsChange fills arcBounds.
 */
package com.elvitia.circularrevealbutton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

class ArcSpinnerDrawable(private val animatedView: View, strokeWidth: Float, color: Int) : Drawable(), Animatable {

    private var startAngle = 0f
    private var sweepAngle = 0f
    private var baseAngle = 0f

    /**
     * Flipped on every repeat of the sweep animator and never reset by stop, so a restart resumes
     * in whichever phase was last active.
     */
    private var reversed = false
    private var running = false

    private val rotationAnimator = ValueAnimator.ofFloat(0f, 360f)
    private val sweepAnimator = ValueAnimator.ofFloat(0f, 60f * 5)
    private val arcBounds = RectF()
    private val paint: Paint = Paint()

    private val strokeWidth: Float

    init {
        this.strokeWidth = strokeWidth

        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = color

        setupAnimators()
    }

    private fun setupAnimators() {
        rotationAnimator.interpolator = getLinearInterpolator()
        rotationAnimator.duration = 2000
        rotationAnimator.repeatCount = ValueAnimator.INFINITE
        rotationAnimator.addUpdateListener { animation -> startAngle = animation.animatedValue as Float; animatedView.invalidate() }

        sweepAnimator.interpolator = getDecelerateInterpolator()
        sweepAnimator.duration = 900
        sweepAnimator.repeatCount = ValueAnimator.INFINITE
        sweepAnimator.addUpdateListener { animation -> sweepAngle = animation.animatedValue as Float; invalidateSelf() }
        sweepAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                toggleDirection()
            }
        })

    }

    private fun toggleDirection() {
        reversed = !reversed
    }

    override fun draw(canvas: Canvas) {
        var start = startAngle - baseAngle
        var sweep: Float
        // Not reversed: as sweepAngle goes from 0 to 300, the start advances by it and the sweep
        // shrinks from 330 to 30. Reversed: the sweep grows from 30 to 330. The arc length
        // therefore carries over at each flip.
        if (!reversed) {
            start += sweepAngle
            sweep = 360 - sweepAngle - 60 * 0.5f
        } else {
            sweep = sweepAngle + 60 * 0.5f
        }
        canvas.drawArc(arcBounds, start, sweep, false, paint)
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Insets by half the stroke plus half a pixel so the stroke stays inside the bounds;
        // bounds 0..100 with stroke 8 give 4.5..95.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + 0.5f
        arcBounds.right = bounds.right - strokeWidth / 2f - 0.5f
        arcBounds.top = bounds.top + strokeWidth / 2f + 0.5f
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun start() {
        if (running) {
            return
        }
        running = true
        rotationAnimator.start()
        sweepAnimator.start()

    }

    /**
     * cancel leaves the last angles in place, so a later draw shows the arc frozen where it
     * stopped.
     */
    override fun stop() {
        if (!running) {
            return
        }
        running = false

        rotationAnimator.cancel()
        sweepAnimator.cancel()
    }

    companion object {
        /**
         * Both interpolators are shared by every instance, which works because neither keeps
         * per-animation state.
         */
        private fun getLinearInterpolator(): LinearInterpolator {
            return linearInterpolator
        }

        private fun getDecelerateInterpolator(): DecelerateInterpolator {
            return decelerateInterpolator
        }

        private val linearInterpolator = LinearInterpolator()
        private val decelerateInterpolator = DecelerateInterpolator()
    }
}
