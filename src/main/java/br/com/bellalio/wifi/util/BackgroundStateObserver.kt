package br.com.bellalio.wifi.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class BackgroundStateObserver private constructor() : DefaultLifecycleObserver {

    /**
     * True only after onStop. Any of onCreate, onStart or onResume sets it back to false.
     */
    var isInBackground: Boolean = false
        private set

    override fun onStop(owner: LifecycleOwner) {
        isInBackground = true
    }

    override fun onCreate(owner: LifecycleOwner) {
        isInBackground = false
    }

    override fun onStart(owner: LifecycleOwner) {
        isInBackground = false
    }

    override fun onResume(owner: LifecycleOwner) {
        isInBackground = false
    }

    companion object {
        private val shared: BackgroundStateObserver by lazy { BackgroundStateObserver() }

        fun create(): BackgroundStateObserver {
            return BackgroundStateObserver()
        }

        /**
         * The one observer shared by the ad screens and the VAST provider, so the provider sees
         * the state of the screen that registered it.
         */
        fun getInstance(): BackgroundStateObserver {
            return shared
        }
    }
}
