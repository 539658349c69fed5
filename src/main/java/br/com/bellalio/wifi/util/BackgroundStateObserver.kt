package br.com.bellalio.wifi.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class BackgroundStateObserver private constructor() : DefaultLifecycleObserver {

    /**
     * True only after b. Any of c, d or e sets it back to false.
     */
    var inBackground: Boolean = false
        private set

    override fun b(owner: LifecycleOwner) {
        inBackground = true
    }

    override fun c(owner: LifecycleOwner) {
        inBackground = false
    }

    override fun d(owner: LifecycleOwner) {
        inBackground = false
    }

    override fun e(owner: LifecycleOwner) {
        inBackground = false
    }

    companion object {
        fun create(): BackgroundStateObserver {
            return BackgroundStateObserver()
        }
    }
}
