package br.com.bellalio.wifi.domain

import java.io.Serializable

/**
 * The ad waterfall: providers in the order they are tried, and the URL ad reports go to.
 */
data class CWifiAdConfigs(
    var providerList: List<CWifiAdConfig> = ArrayList(),
    var adReportUrl: String? = null
) : Serializable {

    /**
     * Gson leaves a missing list and a type it does not know as null: the list becomes empty,
     * such entries UNKNOWN.
     */
    fun normalizeProviderList() {
        @Suppress("SENSELESS_COMPARISON")
        providerList = (if (providerList == null) emptyList() else providerList)
            .filterNotNull()
            .map { if (it.type == null) it.copy(type = CWifiAdType.UNKNOWN) else it }
    }
}
