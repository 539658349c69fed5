/*
 * Turns numeric ad load error codes into labels for reporting. The nullable variant maps -1 to
 * NO_FILL and anything else, null included, to ERROR_CODE_ followed by the value.
 */
package br.com.bellalio.wifi.advertising.manager.util

import com.google.android.gms.ads.AdRequest

class CWifiAdManagerUtils {

    companion object {
        fun verizonCodeToStringV(integer: Int?): String {
            return when (integer) {
                -1 -> "NO_FILL"
                else -> "ERROR_CODE_$integer"
            }
        }

        fun codeToString(i: Int): String {
            // Any code other than these four AdRequest constants yields an empty string rather
            // than the number.
            return when (i) {
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> "INTERNAL_ERROR"
                AdRequest.ERROR_CODE_INVALID_REQUEST -> "INVALID_REQUEST"
                AdRequest.ERROR_CODE_NETWORK_ERROR -> "NETWORK_ERROR"
                AdRequest.ERROR_CODE_NO_FILL -> "NO_FILL"
                else -> ""
            }
        }
    }

}
