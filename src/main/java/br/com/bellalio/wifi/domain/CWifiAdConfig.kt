package br.com.bellalio.wifi.domain

import java.io.Serializable

/**
 * One provider of the ad waterfall: its type, ad unit (for VAST, the ad gateway URL), whether it
 * is still to be tried, and how often a VAST ad may be retried.
 */
data class CWifiAdConfig(
    var type: CWifiAdType? = CWifiAdType.UNKNOWN,
    var adUnit: String = "",
    var enabled: Boolean = true,
    var maxAttempts: Int = 1
) : Serializable
