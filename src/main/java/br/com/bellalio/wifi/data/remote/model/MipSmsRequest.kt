/*
 * Request body holding one required msisdn, sent under key msisdn.
 */
package br.com.bellalio.wifi.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MipSmsRequest(
    @Json(name = "msisdn")
    val msisdn: String
)
