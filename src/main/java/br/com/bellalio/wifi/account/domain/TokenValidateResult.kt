package br.com.bellalio.wifi.account.domain

/**
 * Outcome of an SMS token check as the screen shows it; on success msisdn and userToken are the
 * credentials to keep.
 */
data class TokenValidateResult(
    val isSuccess: Boolean,
    val msisdn: String = "",
    val userToken: String = "",
    val errorType: String? = null,
    val errorMessage: String? = null
)
