/*
 * Declares a singleton object with no members or state.
 */
package com.elvitia.circularrevealbutton.common

object InstanceHolder
