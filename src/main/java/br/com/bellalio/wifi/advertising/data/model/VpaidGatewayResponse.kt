/*
 * Holds a gateway reply that Gson maps from JSON, with each property read from the key named in
 * its SerializedName annotation.
 */
package br.com.bellalio.wifi.advertising.data.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover all seven properties.
 */
data class VpaidGatewayResponse(
    @SerializedName("isVpaidEnabled") val isVpaidEnabled: Boolean,
    @SerializedName("vpaidAdtag") val vpaidAdtag: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("requestId") val requestId: String,
    @SerializedName("cId") val cId: String,
    @SerializedName("adId") val adId: String,
    @SerializedName("reportUrl") val reportUrl: String,
)
