/*
 * Target of a reveal, started from a config with an optional Int callback.
 */
package com.elvitia.circularrevealbutton.container

interface RevealContainer {
    fun startReveal(config: RevealConfig, callback: ((Int)->Unit)?)
    fun getLocationInWindow(location: IntArray)
}
