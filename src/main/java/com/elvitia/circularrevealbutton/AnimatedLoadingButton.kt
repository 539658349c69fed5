package com.elvitia.circularrevealbutton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button that, while something loads, fades its text out, shrinks to a circle and spins an arc in
 * it; when the loading ends it grows back to its own width and text.
 */
class AnimatedLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val colorHelper = ButtonColorHelper(this)
    private var spinner: ArcSpinnerDrawable? = null
    private var animator: Animator? = null
    private var savedTextColors: ColorStateList? = null
    private var savedLayoutWidth = 0
    private var fullWidth = 0
    private var loading = false

    /**
     * Shrinks the button to a circle with a spinning arc. It stays unclickable until revertLoading.
     */
    fun startLoading() {
        if (loading) {
            return
        }
        loading = true
        isClickable = false
        animator?.cancel()
        savedTextColors = textColors
        savedLayoutWidth = layoutParams?.width ?: 0
        fullWidth = width

        val fade = ValueAnimator.ofInt(255, 0)
        fade.addUpdateListener { setTextColor(colorHelper.parseAnimatedColor(it)) }
        val shrink = ValueAnimator.ofInt(fullWidth, height)
        shrink.addUpdateListener { setLayoutWidth(it.animatedValue as Int) }

        animator = AnimatorSet().apply {
            duration = 300
            playTogether(fade, shrink)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (loading) {
                        showSpinner()
                    }
                }
            })
            start()
        }
    }

    /**
     * Stops the arc and grows the button back to its width and text, then runs onStopped. A button
     * that is not loading runs onStopped at once.
     */
    @JvmOverloads
    fun revertLoading(onStopped: (() -> Unit)? = null) {
        if (!loading) {
            onStopped?.invoke()
            return
        }
        loading = false
        animator?.cancel()
        hideSpinner()

        val fade = ValueAnimator.ofInt(0, 255)
        fade.addUpdateListener { setTextColor(colorHelper.parseAnimatedColor(it)) }
        val grow = ValueAnimator.ofInt(width, fullWidth)
        grow.addUpdateListener { setLayoutWidth(it.animatedValue as Int) }

        animator = AnimatorSet().apply {
            duration = 300
            playTogether(fade, grow)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    layoutParams?.let {
                        it.width = savedLayoutWidth
                        layoutParams = it
                    }
                    savedTextColors?.let { setTextColor(it) }
                    isClickable = true
                    onStopped?.invoke()
                }
            })
            start()
        }
    }

    private fun setLayoutWidth(value: Int) {
        layoutParams?.let {
            it.width = value
            layoutParams = it
        }
    }

    private fun showSpinner() {
        val stroke = height / 12f
        val arc = ArcSpinnerDrawable(this, stroke, savedTextColors?.defaultColor ?: currentTextColor)
        val inset = (height / 5f).toInt()
        val left = (width - height) / 2 + inset
        arc.setBounds(left, inset, left + height - 2 * inset, height - inset)
        arc.callback = this
        spinner = arc
        arc.start()
        invalidate()
    }

    private fun hideSpinner() {
        spinner?.stop()
        spinner?.callback = null
        spinner = null
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return who === spinner || super.verifyDrawable(who)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        spinner?.draw(canvas)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        spinner?.stop()
        super.onDetachedFromWindow()
    }
}
