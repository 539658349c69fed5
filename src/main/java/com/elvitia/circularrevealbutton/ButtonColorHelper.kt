/*
 * Reads a Button's background and text colors and builds ARGB colors from animated values. The
 * background color and the text color's hex digits are cached after the first successful lookup.
 * parseAnimatedColor joins the animator's current Int, as leading hex digits, with the cached
 * text-color digits.
 */
package com.elvitia.circularrevealbutton

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.widget.Button

/**
 * Helper class for getting button colors.
 */
internal class ButtonColorHelper(private val button: Button) {

    /**
     * Stays null while the background is neither a ColorDrawable nor a readable RippleDrawable, so
     * the lookup is repeated on each call.
     */
    private var backgroundColor: Int? = null
    private var textColorHex: String? = null

    private fun getTextColorHex(): String {
        textColorHex.let {
            if (it == null || it.isEmpty()) {
                val hexColor = Integer.toHexString(getTextColor())
                // Drops the first two hex digits, the alpha, so for example "ff336699" becomes
                // "336699".
                textColorHex = hexColor.substring(2)
            }
        }

        return textColorHex.toString()
    }

    /**
     * Get the clickable button background color.
     */
    fun getBackgroundColor(): Int? {
        if (backgroundColor == null) {
            val background = button.background
            if (background is ColorDrawable) {
                backgroundColor = background.color
            } else if (background is RippleDrawable) {
                val constantState = background.constantState
                try {
                    // Reads the ripple constant state's declared "mColor" field by reflection and
                    // keeps that list's default color.
                    val mColorField = constantState!!::class.java.getDeclaredField("mColor")
                    mColorField.isAccessible = true
                    val mColor = mColorField.get(constantState) as ColorStateList
                    backgroundColor = mColor.defaultColor
                } catch (noSuchFieldException: NoSuchFieldException) {
                    noSuchFieldException.printStackTrace()
                } catch (illegalAccessException: IllegalAccessException) {
                    illegalAccessException.printStackTrace()
                }

            }
        }

        return backgroundColor
    }

    /**
     * Get the text color.
     */
    fun getTextColor(): Int {
        val colorStateList = button.textColors
        return colorStateList.defaultColor
    }

    fun parseAnimatedColor(valueAnimator: ValueAnimator): Int {
        // Animated value 128 gives "#80", plus "336699", so "#80336699" is parsed.
        return Color.parseColor(formatHexColor(valueAnimator.animatedValue as Int) + getTextColorHex())
    }

    /**
     * Format an animated value as a hex String prefix for a color.
     * The result starts with "#" and has at least 2 hex characters.
     */
    private fun formatHexColor(textColor: Int) = Integer.toHexString(textColor).let {
        "#" + if (it.length < 2) "0$it" else it
    }

}
