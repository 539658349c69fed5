/*
 * Applies any pending one-time fixes through a fresh FixUtil instance.
 */
package br.com.bellalio.wifi.util

import android.content.Context

object FixRunner {

    @JvmStatic
    fun runFixes(context: Context) {
        FixUtil(context).applyPendingFixes()
    }
}
