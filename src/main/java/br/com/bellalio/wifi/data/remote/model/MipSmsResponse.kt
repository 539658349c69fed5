/*
 * Token response whose fields default to empty strings or zero when absent. isSuccess is true only
 * when status is exactly "success", with case mattering.
 */
package br.com.bellalio.wifi.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MipSmsResponse(
    @Json(name = "status") val status: String? = "",
    @Json(name = "msisdn") val msisdn: String? = "",
    @Json(name = "errorCode") val errorCode: String? = "",
    @Json(name = "errorDescription") val errorDescription: String? = "",
    @Json(name = "blockTime") val blockTime: Int? = 0) {

    fun isSuccess() = "success".equals(status)
}
