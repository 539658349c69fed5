/*
 * Input to VerifyTokenUseCase, whose msisdn and token go straight to verifySmsToken.
 */
package br.com.bellalio.wifi.domain.net.model

data class VerifyTokenRequest(val msisdn: String, val token: String)
