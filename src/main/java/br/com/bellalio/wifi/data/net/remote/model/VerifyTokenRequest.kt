/*
 * Holds the msisdn and code, sent as a JSON object with those two keys.
 */
package br.com.bellalio.wifi.data.net.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyTokenRequest(
    @Json(name = "msisdn") val msisdn: String,
    @Json(name = "code") val code: String
)
