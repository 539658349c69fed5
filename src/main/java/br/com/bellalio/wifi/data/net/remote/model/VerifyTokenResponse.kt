/*
 * Models the verify reply with every field nullable, so partial or error replies still parse. It
 * adds helpers that read the outcome.
 */
package br.com.bellalio.wifi.data.net.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyTokenResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "errorCode") val errorCode: String?,
    @Json(name = "errorDescription") val errorDescription: String?,
    @Json(name = "msisdn") val msisdn: String?,
    @Json(name = "blockTime") val blockTimeSecs: Int?,
    @Json(name = "userToken") val userToken: String?
) {
    /**
     * Only the exact, case-sensitive status string "success" counts as success.
     */
    val isSuccess: Boolean get() = status == "success"

    // -1 when the error code is missing or not numeric
    fun getErrorCodeInt(): Int {
        return try { errorCode?.toInt() ?: -1 } catch (e: NumberFormatException) { -1 }
    }
}
