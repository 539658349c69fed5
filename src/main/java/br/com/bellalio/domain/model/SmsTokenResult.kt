/*
 * Outcome of an SMS token request; the defaults describe a failure with status code -1.
 */
package br.com.bellalio.domain.model

data class SmsTokenResult(
        val success: Boolean = false,
        val msisdn: String = "",
        val statusCode: Int = -1,
        val blockTime: Int? = 0)
