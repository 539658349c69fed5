/*
 * Captures where a reveal should start: the Builder measures a button against a container in
 * window coordinates and keeps the button's center, half its height as the radius, and optional
 * start and end values set through lambdas. Factory.create runs the caller's lambda on a fresh
 * Builder and builds the immutable config.
 */
package com.elvitia.circularrevealbutton.container

import android.widget.Button

class RevealConfig private constructor(buttonId: Int,
                                       val centerX: Int,
                                       val centerY: Int,
                                       val startValue: Int?,
                                       val endValue: Int?,
                                       val radius: Int){
    private constructor(builder: Builder) : this(builder.buttonId,
                                                 builder.centerX,
                                                 builder.centerY,
                                                 builder.startValue,
                                                 builder.endValue,
                                                 builder.radius)
    companion object Factory {
        fun create(button: Button, container: RevealContainer, init: Builder.() -> Unit) = Builder(button, container, init).build()
    }

    class Builder private constructor(button: Button, container: RevealContainer) {
        var startValue: Int? = null
            private set
        var endValue: Int? = null
            private set
        val radius: Int
        val buttonId: Int
        val centerX: Int
        val centerY: Int

        /**
         * Runs before the secondary constructor calls init, so the lambdas already see radius and
         * the center. Example: a 200 by 48 button at window (120, 300) and a container at (20,
         * 100) give radius 24, centerX 200 and centerY 224.
         */
        init {
            radius = button.height/2
            buttonId = button.id
            // Both the x and the y value use window positions, relative to the container.
            val buttonLocation = IntArray(2)
            val containerLocation = IntArray(2)
            button.getLocationInWindow(buttonLocation)
            container.getLocationInWindow(containerLocation)
            centerX = buttonLocation[0] - containerLocation[0] + button.width / 2
            val buttonY = buttonLocation[1]
            val containerY = containerLocation[1]

            // Vertical center of the button relative to the container
            centerY = buttonY + radius - containerY
        }

        constructor(button: Button, container: RevealContainer, init: Builder.() -> Unit) : this(button, container) {
            init()
        }

        /**
         * startValue and endValue stay null unless these are called; the lambda gets the Builder
         * as receiver, so it can derive a value from radius or the center.
         */
        fun setStartValue(init: Builder.() -> Int): Builder { startValue = init(); return this }

        fun setEndValue(init: Builder.() -> Int): Builder { endValue = init(); return this }

        fun build() = RevealConfig(this)
    }
}
