package com.elvitia.circularrevealbutton

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button that, while work runs, shows a spinning arc (ArcSpinnerDrawable) in its text colour
 * instead of its text and takes no clicks. revertLoading brings the text back, then runs the
 * given callback.
 */
class AnimatedLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val colorHelper = ButtonColorHelper(this)
    private var spinner: ArcSpinnerDrawable? = null
    private var savedText: CharSequence? = null

    var isLoading = false
        private set

    fun startLoading() {
        if (isLoading) {
            return
        }
        isLoading = true
        savedText = text
        text = ""
        isEnabled = false
        val strokeWidth = resources.displayMetrics.density * 3
        spinner = ArcSpinnerDrawable(this, strokeWidth, colorHelper.getTextColor()).also { it.start() }
        invalidate()
    }

    fun revertLoading(onReverted: () -> Unit) {
        if (isLoading) {
            spinner?.stop()
            spinner = null
            text = savedText
            isLoading = false
            invalidate()
        }
        onReverted()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        spinner?.let {
            // A square in the middle of the button, 60 % of its height.
            val size = (height * 0.6f).toInt()
            val left = (width - size) / 2
            val top = (height - size) / 2
            it.setBounds(left, top, left + size, top + size)
            it.draw(canvas)
        }
    }
}
