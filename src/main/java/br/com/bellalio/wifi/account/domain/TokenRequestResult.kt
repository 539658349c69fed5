package br.com.bellalio.wifi.account.domain

/**
 * Outcome of an SMS token request as the screen shows it; errorType is the dialog's title and
 * errorMessage its text.
 */
data class TokenRequestResult(
    val success: Boolean,
    val msisdn: String = "",
    val errorType: String = "",
    val errorMessage: String = ""
)
